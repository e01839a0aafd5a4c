/*
 * The tooltip of a guide step, read from the step's `widgetConfig`: the dimming overlay, the
 * bubble with its arrow, the texts, and the buttons with their actions.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight
import com.jallanor.engage.internal.action.EngageAction
import com.jallanor.engage.internal.action.EngageActionParser
import org.json.JSONObject

/** How a guide step's tooltip looks and what its buttons do. Colours are ARGB; sizes are dp unless named px. */
internal data class GuideStepWidgetConfig(
    val overlay: Overlay,
    val bubble: Bubble,
    val content: ContentConfig,
    val actions: List<Button>,
) {
    /** The dim layer behind the tooltip; a tap on it ends the guide when [dismissOnTap]. */
    data class Overlay(val visible: Boolean, val color: Int, val alpha: Float, val dismissOnTap: Boolean)

    /** The tooltip's box. */
    data class Bubble(
        val arrow: Arrow,
        val backgroundColor: Int,
        val cornerRadius: Int,
        val maxWidthDp: Int,
        val elevation: Int,
        val paddingHorizontal: Int,
        val paddingVertical: Int,
    )

    /** The arrow pointing at the anchor: `top` puts it on the bubble's top edge (bubble below the anchor). */
    data class Arrow(val visible: Boolean, val preferredDirection: String, val size: Int, val color: Int)

    /** A tooltip button and the actions (`onClick.steps`) it runs. */
    data class Button(
        val label: String,
        val actions: List<EngageAction>,
        val backgroundColor: Int,
        val textColor: Int,
        val fontSize: Float,
        val fontWeight: CampaignFontWeight,
    )

    companion object {
        fun fromJson(json: JSONObject?): GuideStepWidgetConfig {
            val overlay = json?.optJSONObject("overlay") ?: JSONObject()
            val bubble = json?.optJSONObject("bubble") ?: JSONObject()
            val arrow = bubble.optJSONObject("arrow") ?: JSONObject()
            val background = color(bubble, "backgroundColor", 0xFFFFFFFF)
            val buttons = json?.optJSONArray("actions")
            val parser = EngageActionParser()
            return GuideStepWidgetConfig(
                overlay = Overlay(
                    visible = overlay.optBoolean("visible", true),
                    color = color(overlay, "color", 0xFF000000),
                    alpha = overlay.optDouble("alpha", 0.5).toFloat(),
                    dismissOnTap = overlay.optBoolean("dismissOnTap", true),
                ),
                bubble = Bubble(
                    arrow = Arrow(
                        visible = arrow.optBoolean("visible", true),
                        preferredDirection = arrow.optString("preferredDirection", "top"),
                        size = arrow.optInt("size", 24),
                        color = parseColor(arrow.optString("color")) ?: background,
                    ),
                    backgroundColor = background,
                    cornerRadius = bubble.optInt("cornerRadius", 12),
                    maxWidthDp = bubble.optInt("maxWidthDp", 280),
                    elevation = bubble.optInt("elevation", 4),
                    paddingHorizontal = bubble.optInt("paddingHorizontal", 16),
                    paddingVertical = bubble.optInt("paddingVertical", 12),
                ),
                content = ContentConfig.fromJson(json?.optJSONObject("content")),
                actions = (0 until (buttons?.length() ?: 0)).mapNotNull { i ->
                    val b = buttons?.optJSONObject(i) ?: return@mapNotNull null
                    Button(
                        label = b.optString("label"),
                        actions = parser.parse(b.optJSONObject("onClick")),
                        backgroundColor = color(b, "backgroundColor", 0x00000000),
                        textColor = color(b, "textColor", 0xFF2563EB),
                        fontSize = b.optDouble("fontSize", 14.0).toFloat(),
                        fontWeight = CampaignFontWeight.parse(b.optString("fontWeight"), CampaignFontWeight(600)),
                    )
                },
            )
        }

        private fun color(json: JSONObject, key: String, fallback: Long): Int =
            parseColor(json.optString(key)) ?: fallback.toInt()
    }
}
