/*
 * Parses button settings from JSON, falling back to DEFAULT one field at a time. Blank labels take
 * the default text, colours are kept as given even when empty, and the corner radius is clamped to
 * 0..48.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight
import org.json.JSONObject

internal data class CtaSettings(
    val layout: CtaLayout,
    val arrangement: CtaArrangement,
    val nextLabel: String,
    val backLabel: String,
    val doneLabel: String,
    val startLabel: String,
    val bgColorHex: String,
    val textColorHex: String,
    val fontWeight: CampaignFontWeight,
    val cornerRadius: Int,
) {
    companion object {
        /**
         * Returned whole when the JSON is null, and its labels and corner radius also act as
         * per-field fallbacks. Its colour fields are empty strings, the same as a parsed object
         * that lacks bgColor or textColor.
         */
        val DEFAULT = CtaSettings(
            layout = CtaLayout.STACKED,
            arrangement = CtaArrangement.SPACE_BETWEEN,
            nextLabel = "Next",
            backLabel = "Back",
            doneLabel = "Done",
            startLabel = "Start",
            bgColorHex = "",
            textColorHex = "",
            fontWeight = CampaignFontWeight.parse(600),
            cornerRadius = 8,
        )

        fun fromJson(json: JSONObject?): CtaSettings {
            if (json == null) return DEFAULT
            // Layout and arrangement strings go to SurveyParse even when the keys are missing, in
            // which case optString passes an empty string.
            val layout = SurveyParse.ctaLayout(json.optString("layout"))
            val arrangement = SurveyParse.ctaArrangement(json.optString("arrangement"))
            // ifBlank also replaces whitespace-only labels, so " " becomes "Next".
            val nextLabel = json.optString("nextLabel", "").ifBlank { DEFAULT.nextLabel }
            val backLabel = json.optString("backLabel", "").ifBlank { DEFAULT.backLabel }
            val doneLabel = json.optString("doneLabel", "").ifBlank { DEFAULT.doneLabel }
            val startLabel = json.optString("startLabel", "").ifBlank { DEFAULT.startLabel }
            val bgColorHex = json.optString("bgColor", "")
            val textColorHex = json.optString("textColor", "")
            val fontWeight = CampaignFontWeight.parse(json.optString("fontWeight"), CampaignFontWeight(600))
            // optInt uses 8 when the key is missing or not numeric, and the result is then
            // clamped, so 60 becomes 48 and -4 becomes 0.
            val cornerRadius = json.optInt("cornerRadius", DEFAULT.cornerRadius).coerceIn(0, 48)
            return CtaSettings(
                layout = layout,
                arrangement = arrangement,
                nextLabel = nextLabel,
                backLabel = backLabel,
                doneLabel = doneLabel,
                startLabel = startLabel,
                bgColorHex = bgColorHex,
                textColorHex = textColorHex,
                fontWeight = fontWeight,
                cornerRadius = cornerRadius,
            )
        }
    }
}
