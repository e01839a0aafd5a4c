/*
 * Turns campaign font weights, given as numbers or names, into Compose FontWeight values, keeping
 * every result within 100 to 900 by falling back to a supplied default and then to 400.
 */
package com.jallanor.engage.internal

import androidx.compose.ui.text.font.FontWeight

@JvmInline
internal value class CampaignFontWeight(
    val value: Int,
) {
    val compose: FontWeight get() = FontWeight(value)

    companion object {
        val Regular = CampaignFontWeight(400)
        const val MIN = 100
        const val MAX = 900

        fun parse(raw: String?, fallback: CampaignFontWeight = Regular): CampaignFontWeight {
            // Input is trimmed and lowercased, so " Bold " matches "bold"; null input or an
            // unknown name yields the fallback.
            val parsed = raw?.trim()?.lowercase()?.let { value ->
                when {
                    value.toIntOrNull() != null -> parse(value.toInt(), fallback)
                    value == "thin" -> CampaignFontWeight(100)
                    value == "extralight" || value == "extra_light" -> CampaignFontWeight(200)
                    value == "light" -> CampaignFontWeight(300)
                    value == "regular" || value == "normal" -> CampaignFontWeight(400)
                    value == "medium" -> CampaignFontWeight(500)
                    value == "semibold" || value == "semi_bold" -> CampaignFontWeight(600)
                    value == "bold" -> CampaignFontWeight(700)
                    value == "extrabold" || value == "extra_bold" -> CampaignFontWeight(800)
                    value == "black" || value == "heavy" -> CampaignFontWeight(900)
                    else -> null
                }
            } ?: fallback
            // The range is checked again because a caller's fallback may lie outside it, and such
            // a fallback becomes 400.
            return CampaignFontWeight(parsed.value.takeIf { it in MIN..MAX } ?: Regular.value)
        }

        // For raw 950 with fallback 1000, both fail the range check and the result is 400.
        fun parse(raw: Int?, fallback: CampaignFontWeight = Regular): CampaignFontWeight =
            CampaignFontWeight(raw?.takeIf { it in MIN..MAX } ?: fallback.value.takeIf { it in MIN..MAX } ?: Regular.value)
    }
}
