/*
 * Clears a matching pending payload, dismisses the campaign's nudge and inline displays, and
 * resets its impression record.
 */
package com.jallanor.engage.internal

internal suspend fun JallanorInstance.onCampaignInvalidated(campaignId: String) {
    if (pendingPayload?.cepCampaignId == campaignId) pendingPayload = null
    displayCoordinator.dismissNudge(campaignId)
    displayCoordinator.dismissInline(campaignId)
    events.resetImpression(campaignId)
}
