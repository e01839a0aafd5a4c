/*
 * The nudge now shown: its campaign, the trigger that showed it and its variables. The nudge
 * renderer reads the campaign's nudge config from it.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel
import com.jallanor.engage.internal.model.NudgeConfig

/** A shown nudge campaign. */
internal data class NudgeOverlayState(
    val campaign: CampaignModel,
    val payload: CEPTriggerPayload,
    val variables: VariableContext = VariableContext.empty,
) {
    /** The nudge's chrome and nodes; the display coordinator shows only campaigns that have them. */
    val config: NudgeConfig get() = checkNotNull(campaign.nudgeConfig)
}
