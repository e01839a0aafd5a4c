/*
 * Shows a triggered campaign by its type: it puts the campaign into the state that the type's
 * renderer reads (guide, survey, nudge, story, or an inline slot), and takes it out again.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.logging.Logger
import com.jallanor.engage.internal.model.CampaignModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The display state of every campaign type. */
internal class DisplayCoordinator(private val events: CampaignEvents) {
    val guideState = MutableStateFlow<ActiveGuideState?>(null)
    val nudgeState = MutableStateFlow<NudgeOverlayState?>(null)
    val storyState = MutableStateFlow<ActiveStoryState?>(null)
    val surveyOrchestrator = SurveyOrchestrator()
    val controller = SlotController()

    /** Shows [campaign] for [payload]; false when its type is unknown or its config is missing. */
    fun show(campaign: CampaignModel, payload: CEPTriggerPayload): Boolean {
        val variables = buildVariableContext(campaign.variableSchemas, payload.variables)
        val shown = when (campaign.campaignType) {
            "guide" -> (campaign.guideConfig?.steps?.isNotEmpty() == true)
                .also { if (it) guideState.value = ActiveGuideState(campaign, 0, payload, variables) }
            "survey" -> surveyOrchestrator.start(campaign, payload)
            "nudge" -> (campaign.nudgeConfig != null)
                .also { if (it) nudgeState.value = NudgeOverlayState(campaign, payload, variables) }
            "story" -> (campaign.storyConfig != null)
                .also { if (it) storyState.value = ActiveStoryState(campaign, payload, variables) }
            "inline" -> campaign.placementKey?.let { controller.show(it, campaign, payload) } ?: false
            else -> false
        }
        // An inline campaign reports its impression when its slot first renders.
        if (shown && campaign.campaignType != "inline") events.impression(payload)
        if (!shown) Logger.warning("Campaign ${campaign.id} (${campaign.campaignType}) could not be shown")
        return shown
    }

    fun dismissNudge(campaignId: String) {
        if (nudgeState.value?.payload?.cepCampaignId == campaignId) nudgeState.value = null
    }

    fun dismissInline(campaignId: String) {
        controller.dismiss(campaignId)
    }
}
