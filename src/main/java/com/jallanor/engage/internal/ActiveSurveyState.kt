/*
 * Records an active survey session with its campaign, token and trigger payload, plus a start time
 * that defaults to the wall-clock milliseconds at construction.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel
import com.jallanor.engage.internal.model.SurveyConfigModel

/**
 * Internal state for an active survey session.
 */
internal data class ActiveSurveyState(
    val campaign: CampaignModel,
    val token: Long,
    val payload: CEPTriggerPayload,
    val startedAtMs: Long = System.currentTimeMillis(),
) {
    /**
     * Throws if the campaign has no survey config.
     */
    val config: SurveyConfigModel get() = campaign.surveyConfig!!
}
