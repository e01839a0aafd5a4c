/*
 * Holds one guide walkthrough position: the campaign, the current step index and the trigger
 * payload. The step accessors assume guideConfig is non-null and stepIndex is within range, and
 * throw otherwise.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel
import com.jallanor.engage.internal.model.GuideStepModel

/** An active guide walkthrough session. */
internal data class ActiveGuideState(
    val campaign: CampaignModel,
    /** Index into campaign.guideConfig.steps */
    val stepIndex: Int,
    val payload: CEPTriggerPayload,
    val context: VariableContext = VariableContext.empty,
) {
    val currentStep: GuideStepModel get() = campaign.guideConfig!!.steps[stepIndex]
    /**
     * With three steps lastIndex is 2, so hasNext is true only at indexes 0 and 1.
     */
    val hasNext: Boolean get() = stepIndex < campaign.guideConfig!!.steps.lastIndex
    val hasPrevious: Boolean get() = stepIndex > 0
}
