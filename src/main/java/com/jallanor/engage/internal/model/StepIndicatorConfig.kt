/*
 * The "n / total" step counter of a guide step's tooltip.
 */
package com.jallanor.engage.internal.model

import androidx.compose.ui.text.font.FontWeight
import com.jallanor.engage.internal.CampaignFontWeight
import org.json.JSONObject

/**
 * Whether the tooltip shows its step counter, and how.
 *
 * @property color ARGB colour of the counter.
 */
data class StepIndicatorConfig(
    val visible: Boolean,
    val color: Int,
    val fontWeight: FontWeight,
) {
    companion object {
        /** Reads `{"visible", "color", "fontWeight"}`; a missing object gives a visible grey counter. */
        fun fromJson(json: JSONObject?): StepIndicatorConfig = StepIndicatorConfig(
            visible = json?.optBoolean("visible", true) ?: true,
            color = parseColor(json?.optString("color")) ?: 0xFF6B7280.toInt(),
            fontWeight = CampaignFontWeight.parse(json?.optString("fontWeight")).compose,
        )
    }
}
