/*
 * Reads a nudge campaign's config (JSON) into its chrome and its node tree, and parses the colours
 * the config writes as hex strings.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight
import com.jallanor.engage.internal.action.EngageActionParser
import org.json.JSONArray
import org.json.JSONObject

// ============================================================
// Color
// ============================================================

internal fun parseColor(hex: String?): Int? {
    val raw = hex?.trim() ?: return null
    if (raw.isEmpty()) return null
    var clean = if (raw.startsWith('#')) raw.substring(1) else raw
    // Expand shorthand #RGB → RRGGBB
    if (clean.length == 3) clean = clean.map { "$it$it" }.joinToString("")
    // For example, "#0F8" becomes "00FF88" and then "FF00FF88".
    if (clean.length == 6) clean = "FF$clean"   // RRGGBB → AARRGGBB (fully opaque)
    // Lengths other than 3, 6 or 8 after the '#' return null.
    if (clean.length != 8) return null
    // The value is parsed as a Long because alpha FF overflows Int. toInt then wraps it to the
    // negative ARGB int. Non-hex digits give null.
    return clean.toLongOrNull(16)?.toInt()
}

/**
 * Reads a nudge config:
 * `{"surface": {"displayType": "dialog"|"bottom_sheet", "padding", "showCloseButton", "backgroundColor",
 * "cornerRadius"}, "content": {"crossAxisAlignment", "mainAxisAlignment", "spacing", "children": [node...]}}`.
 * Every node has a `type` and the box keys `margin`, `padding`, `backgroundColor`, `cornerRadius` and
 * `selfAlign`; the keys of each type are read by its `parseX`. Sizes are dp, colours hex strings.
 */
internal class NudgeParser {
    private val actionParser = EngageActionParser()

    /** The config, or null when it has no `content` column. */
    fun parse(json: JSONObject): NudgeConfig? {
        val content = json.optJSONObject("content") ?: return null
        val surface = json.optJSONObject("surface") ?: JSONObject()
        return NudgeConfig(
            surface = NudgeSurface(
                displayType = NudgeDisplayType.fromString(surface.optString("displayType")),
                padding = surface.optDouble("padding", 16.0).toFloat(),
                showCloseButton = surface.optBoolean("showCloseButton", true),
                backgroundColor = parseColor(surface.optString("backgroundColor")) ?: WHITE,
                cornerRadius = surface.optDouble("cornerRadius", 16.0).toFloat(),
            ),
            content = parseColumn(content),
        )
    }

    private fun parseColumn(json: JSONObject) = NudgeColumn(
        crossAxisAlignment = json.optString("crossAxisAlignment", "start"),
        mainAxisAlignment = json.optString("mainAxisAlignment", "start"),
        spacing = json.optDouble("spacing", 0.0).toFloat(),
        children = objects(json.optJSONArray("children")).mapNotNull(::parseNode),
    )

    // Video and lottie nodes, and types not known here, are skipped.
    private fun parseNode(json: JSONObject): NudgeNode? {
        val parse: (NudgeBox, JSONObject) -> NudgeNode = when (json.optString("type")) {
            "text" -> ::parseText
            "image" -> ::parseImage
            "button" -> ::parseButton
            "carousel" -> ::parseCarousel
            "divider" -> ::parseDivider
            "gap" -> ::parseGap
            else -> return null
        }
        val box = NudgeBox(
            margin = json.optDouble("margin", 0.0).toFloat(),
            padding = json.optDouble("padding", 0.0).toFloat(),
            backgroundColor = parseColor(json.optString("backgroundColor")),
            cornerRadius = json.optDouble("cornerRadius", 0.0).toFloat(),
            selfAlign = NudgeSelfAlign.from(json.optString("selfAlign")),
        )
        return parse(box, json)
    }

    /** `text` (one plain run) or `spans` (runs with their own style), plus the base style. */
    fun parseText(box: NudgeBox, json: JSONObject): NudgeNode = NudgeText(
        box = box,
        spans = json.optJSONArray("spans")?.let { objects(it).map(::parseSpan) }
            ?: listOf(NudgeTextSpan(json.optString("text"), NudgeSpanStyle())),
        fontSize = json.optDouble("fontSize", 14.0).toFloat(),
        fontWeight = CampaignFontWeight.parse(json.optString("fontWeight")),
        color = parseColor(json.optString("color")) ?: BLACK,
        textAlign = json.optString("textAlign", "start"),
    )

    private fun parseSpan(json: JSONObject) = NudgeTextSpan(
        text = json.optString("text"),
        style = NudgeSpanStyle(
            fontWeight = json.optString("fontWeight").ifBlank { null }?.let { CampaignFontWeight.parse(it) },
            fontSize = json.optDouble("fontSize").takeUnless(Double::isNaN)?.toFloat(),
            color = parseColor(json.optString("color")),
            highlightColor = parseColor(json.optString("highlightColor")),
            italic = json.optBoolean("italic"),
            underline = json.optBoolean("underline"),
            strikethrough = json.optBoolean("strikethrough"),
        ),
    )

    /** `url`, `height` (absent: the image's own ratio) and `description`. */
    fun parseImage(box: NudgeBox, json: JSONObject): NudgeNode = NudgeImage(
        box = box,
        url = json.optString("url"),
        height = json.optDouble("height").takeUnless(Double::isNaN)?.toFloat(),
        description = json.optString("description").ifBlank { null },
    )

    /** `label`, `variant`, `fontSize`, `fontWeight`, `background`, `textColor`, `radius`, `isPrimary`, `onClick`. */
    fun parseButton(box: NudgeBox, json: JSONObject): NudgeNode = NudgeButton(
        box = box,
        label = json.optString("label"),
        variant = NudgeButtonVariant.entries.firstOrNull { it.name.equals(json.optString("variant"), ignoreCase = true) }
            ?: NudgeButtonVariant.FILL,
        fontSize = json.optDouble("fontSize", 14.0).toFloat(),
        fontWeight = CampaignFontWeight.parse(json.optString("fontWeight"), CampaignFontWeight(600)),
        background = parseColor(json.optString("background")) ?: BLACK,
        textColor = parseColor(json.optString("textColor")) ?: WHITE,
        radius = json.optDouble("radius", 8.0).toFloat(),
        isPrimary = json.optBoolean("isPrimary", true),
        actions = actionParser.parse(json.optJSONObject("onClick")),
    )

    /** `images` (URLs), `height`, `autoPlay`, `autoPlayInterval` (ms), `loop`, `showIndicator`. */
    fun parseCarousel(box: NudgeBox, json: JSONObject): NudgeNode {
        val images = json.optJSONArray("images") ?: JSONArray()
        return NudgeCarousel(
            box = box,
            images = (0 until images.length()).map(images::optString).filter(String::isNotBlank),
            height = json.optDouble("height", 160.0).toFloat(),
            autoPlay = json.optBoolean("autoPlay"),
            autoPlayInterval = json.optInt("autoPlayInterval", 3000),
            loop = json.optBoolean("loop"),
            showIndicator = json.optBoolean("showIndicator", true),
        )
    }

    /** `color` and `thickness`. */
    fun parseDivider(box: NudgeBox, json: JSONObject): NudgeNode = NudgeDivider(
        box = box,
        color = parseColor(json.optString("color")) ?: LIGHT_GREY,
        thickness = json.optDouble("thickness", 1.0).toFloat(),
    )

    /** `size`. */
    fun parseGap(box: NudgeBox, json: JSONObject): NudgeNode = NudgeGap(box, json.optDouble("size", 8.0).toFloat())

    private fun objects(array: JSONArray?): List<JSONObject> =
        (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }

    private companion object {
        const val WHITE = 0xFFFFFFFF.toInt()
        const val BLACK = 0xFF000000.toInt()
        const val LIGHT_GREY = 0xFFE0E0E0.toInt()
    }
}
