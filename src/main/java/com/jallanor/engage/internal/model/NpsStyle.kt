/*
 * Parses an NPS widget's visual style from a JSON object into an immutable value and fills each
 * absent field with a fixed default. Nested objects go to their own parsers for tile style, text
 * style, the two sentiment triplets and the face list. The two sentiment defaults defined here are
 * passed down, so one shared triplet shape parses either colors or emoji.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * Visual treatment for the NPS widget.
 *
 * The block's own [backgroundColorHex]/[borderRadius]/[borderWidth]/[borderColorHex] wrap
 * the scale; [selectedTile] styles the selected tile.
 */
data class NpsStyle(
    val shape: String,
    val borderRadius: Float,
    val borderWidth: Float,
    val borderColorHex: String,
    val backgroundColorHex: String,
    val selectedTile: NpsTileStyle,
    val textStyle: ElementStyle,
    val scaleColors: NpsSentiment,
    val tierEmojis: NpsSentiment,
    val selectedBgColorHex: String,
    val faces: List<NpsFace>,
    val showFaceLabels: Boolean,
) {
    /** `true` when [shape] is `"circle"`. */
    val isCircle: Boolean get() = shape == "circle"

    companion object {
        /** Defaults applied when the JSON omits a field. */
        val DEFAULT_SCALE: NpsSentiment = NpsSentiment(
            detractors = "#F2675A",
            passives = "#D7C928",
            promoters = "#55B82E",
        )
        /**
         * Fallback for tierEmojis, applied field by field, so JSON that sets only promoters keeps
         * the other two default glyphs.
         */
        val DEFAULT_TIERS: NpsSentiment = NpsSentiment(
            detractors = "\uD83D\uDE21",
            passives = "\uD83D\uDE10",
            promoters = "\uD83D\uDE0D",
        )

        /** Parse from JSON; returns `null` when [json] is `null`. */
        fun fromJson(json: JSONObject?): NpsStyle? {
            // A null input yields null rather than a default style, so callers must handle
            // absence.
            if (json == null) return null
            // Hex fields use an empty fallback plus ifBlank, so a missing key and a blank value
            // both get the default. Shape uses optString's own default, so an explicit blank shape
            // stays blank and isCircle is false.
            return NpsStyle(
                shape = json.optString("shape", "square"),
                borderRadius = (SurveyParse.optDouble(json, "borderRadius") ?: 8.0).toFloat(),
                borderWidth = (SurveyParse.optDouble(json, "borderWidth") ?: 1.0).toFloat(),
                borderColorHex = json.optString("borderColor", "").ifBlank { "#E4E6EB" },
                backgroundColorHex = json.optString("backgroundColor", "").ifBlank { "#F4F5F8" },
                selectedTile = NpsTileStyle.fromJson(json.optJSONObject("selectedTile")),
                textStyle = ElementStyle.fromJson(json.optJSONObject("textStyle")),
                scaleColors = NpsSentiment.fromJson(json.optJSONObject("scaleColors"), DEFAULT_SCALE),
                tierEmojis = NpsSentiment.fromJson(json.optJSONObject("tierEmojis"), DEFAULT_TIERS),
                selectedBgColorHex = json.optString("selectedBgColor", "").ifBlank { "#FFFFFF" },
                faces = SurveyParse.mapJsonArray(json.optJSONArray("faces"), NpsFace::fromJson),
                showFaceLabels = json.optBoolean("showFaceLabels", true),
            )
        }
    }
}
