/*
 * The full-screen story now shown: its campaign, the trigger that showed it and its variables.
 * The story overlay reads the campaign's story config from it.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.model.CampaignModel

/** A shown story campaign. */
internal data class ActiveStoryState(
    val campaign: CampaignModel,
    val payload: CEPTriggerPayload,
    val variables: VariableContext = VariableContext.empty,
)
