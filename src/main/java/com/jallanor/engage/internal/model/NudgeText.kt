/*
 * Text node of the nudge tree: styled spans over a base style.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight

/**
 * A text made of [spans]; each span's style overrides the base [fontSize], [fontWeight] and
 * [color] (ARGB). [textAlign] is `start`, `center` or `end`.
 */
internal data class NudgeText(
    override val box: NudgeBox,
    val spans: List<NudgeTextSpan>,
    val fontSize: Float,
    val fontWeight: CampaignFontWeight,
    val color: Int,
    val textAlign: String,
) : NudgeNode(box)
