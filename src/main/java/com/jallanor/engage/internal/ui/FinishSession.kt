/*
 * What happens when a survey is finished: its answers go to the engagement platform, its redirect
 * URL (if the path taken has one) opens through the host action handler, and it closes.
 */
package com.jallanor.engage.internal.ui

import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.action.OpenUrlAction
import com.jallanor.engage.internal.buildVariableContext
import com.jallanor.engage.internal.launchActionFlow
import org.json.JSONObject

/**
 * Hands [vm]'s answers on as the `survey_completed` event (property `responses`, a JSON object of
 * node id to answer), opens [SurveyViewModel.redirectUrl], and closes the survey unless [keepOpen].
 */
internal fun finishSession(vm: SurveyViewModel, keepOpen: Boolean) {
    val state = JallanorInstance.surveyOrchestrator.state.value ?: return
    JallanorInstance.events.report(
        state.payload,
        "survey_completed",
        mapOf("responses" to JSONObject(vm.responsePayload()).toString()),
    )
    vm.redirectUrl?.let { url ->
        val variables = buildVariableContext(state.campaign.variableSchemas, state.payload.variables)
        JallanorInstance.launchActionFlow(listOf(OpenUrlAction(url)), variables, null)
    }
    if (!keepOpen) JallanorInstance.dismissCompletedSurvey()
}
