/*
 * The text style of a survey element (e.g. the numbers of an NPS scale), as the survey config sends it.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight
import org.json.JSONObject

/**
 * A text style: [fontSize] in sp, [fontWeight] 100..900, and [colorHex] (blank: the theme's text colour).
 */
data class ElementStyle(
    val fontSize: Float,
    val fontWeight: Int,
    val colorHex: String,
) {
    companion object {
        /** Reads `fontSize`, `fontWeight` and `color`; missing fields (or a null [json]) take the defaults. */
        fun fromJson(json: JSONObject?): ElementStyle = ElementStyle(
            fontSize = json?.let { SurveyParse.optDouble(it, "fontSize") }?.toFloat() ?: 14f,
            fontWeight = json?.optInt("fontWeight", 500)?.coerceIn(CampaignFontWeight.MIN, CampaignFontWeight.MAX) ?: 500,
            colorHex = json?.optString("color", "").orEmpty(),
        )
    }
}
