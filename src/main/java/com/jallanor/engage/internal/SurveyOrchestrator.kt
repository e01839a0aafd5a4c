/*
 * Tracks at most one active survey: start publishes a new ActiveSurveyState through state only for
 * a valid survey campaign, and dismiss clears it so another start can succeed.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SurveyOrchestrator {
    private val _state = MutableStateFlow<ActiveSurveyState?>(null)
    val state: StateFlow<ActiveSurveyState?> = _state.asStateFlow()

    private var tokenCounter = 0L

    fun start(campaign: CampaignModel, payload: CEPTriggerPayload): Boolean {
        val config = campaign.surveyConfig
        if (campaign.campaignType != "survey" || config == null ||
            config.nodes.isEmpty() || config.blocks.isEmpty()
        ) return false
        // While a survey is active, start returns false until dismiss resets the state to null.
        if (_state.value != null) return false

        // The pre-increment gives the first survey token 1.
        _state.value = ActiveSurveyState(
            campaign = campaign,
            token = ++tokenCounter,
            payload = payload,
        )
        return true
    }

    fun dismiss() {
        _state.value = null
    }
}
