/*
 * Initializes from a caller-supplied campaigns JSON instead of fetching. A parse failure is logged
 * and treated as zero campaigns, so the SDK still reaches READY.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.internal.logging.Logger

internal suspend fun JallanorInstance.populateCampaigns(campaignsJson: String) {
    val campaigns =
        try {
            CampaignFetcher.parse(campaignsJson)
        } catch (t: Throwable) {
            Logger.error("populateCampaigns: failed to parse campaigns JSON: ${t.message}")
            emptyList()
        }
    completeInitialization(campaigns)
}
