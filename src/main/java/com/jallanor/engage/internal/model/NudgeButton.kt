/*
 * Holds one button in a nudge layout: its box, label, styling, variant, primary flag and the
 * actions it carries, which default to an empty list.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.CampaignFontWeight
import com.jallanor.engage.internal.action.EngageAction

internal data class NudgeButton(
    override val box:             NudgeBox,
    val label:           String,
    val variant:         NudgeButtonVariant,
    val fontSize:        Float,
    val fontWeight:      CampaignFontWeight,
    val background:      Int,
    val textColor:       Int,
    val radius:          Float,
    val isPrimary:       Boolean,
    val actions:         List<EngageAction> = emptyList()
) : NudgeNode(box)
