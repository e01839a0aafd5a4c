/*
 * A text of a guide step's tooltip (its title or body): the words, with their colour, size and
 * weight, read from the step's `widgetConfig.content`.
 */
package com.jallanor.engage.internal.model

import androidx.compose.ui.text.font.FontWeight
import com.jallanor.engage.internal.CampaignFontWeight
import org.json.JSONObject

/**
 * A styled text of a tooltip; [text] may hold `{{name}}` variables.
 *
 * @property textColor ARGB colour.
 * @property fontSize Size in sp.
 */
data class TextContent(
    val text: String,
    val textColor: Int,
    val fontSize: Float,
    val fontWeight: FontWeight,
) {
    companion object {
        /** Reads `{"text", "textColor", "fontSize", "fontWeight"}`; unset style keys take dark 14 sp regular. */
        fun fromJson(json: JSONObject): TextContent = TextContent(
            text = json.optString("text"),
            textColor = parseColor(json.optString("textColor")) ?: 0xFF111827.toInt(),
            fontSize = json.optDouble("fontSize", 14.0).toFloat(),
            fontWeight = CampaignFontWeight.parse(json.optString("fontWeight")).compose,
        )
    }
}
