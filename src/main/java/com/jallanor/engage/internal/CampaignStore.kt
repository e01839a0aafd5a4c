/*
 * Keeps the latest campaign list in a volatile map keyed by campaignKey; each populate swaps in a
 * whole new map, so readers see one complete set.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.internal.model.CampaignModel

internal class CampaignStore {
    @Volatile
    private var campaigns: Map<String, CampaignModel> = emptyMap()

    fun populate(list: List<CampaignModel>) {
        // On duplicate keys the last campaign in the list wins.
        campaigns = list.associateBy { it.campaignKey }
    }

    fun find(campaignKey: String): CampaignModel? = campaigns[campaignKey]

    fun findById(campaignId: String): CampaignModel? =
        campaigns.values.firstOrNull { it.id == campaignId }

    fun isEmpty(): Boolean = campaigns.isEmpty()
}
