/*
 * The campaigns' analytics, sent to the agent plugin; an impression is sent once per campaign until
 * the campaign is invalidated.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.CEPTriggerPayload
import java.util.concurrent.ConcurrentHashMap

/** Sends campaign events to [agent]. */
internal class CampaignEvents {
    private val impressed = ConcurrentHashMap.newKeySet<String>()

    /** Reports that the campaign of [payload] was shown, the first time only. */
    fun impression(payload: CEPTriggerPayload) {
        if (impressed.add(payload.cepCampaignId)) report(payload, "impression", emptyMap())
    }

    fun report(payload: CEPTriggerPayload, event: String, properties: Map<String, String?>) {
        agent(false)?.onCampaignEvent(payload, event, properties)
    }

    /** Lets the next show of [campaignId] report an impression again. */
    fun resetImpression(campaignId: String) {
        impressed.remove(campaignId)
    }
}
