package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight

/** Per-span style overrides for a single text span. */
internal data class NudgeSpanStyle(
    val fontWeight: CampaignFontWeight? = null,
    val fontSize: Float? = null,
    val color: Int? = null,
    val highlightColor: Int? = null,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val decorationColor: Int? = null,
    val decorationThickness: Float? = null,
)
