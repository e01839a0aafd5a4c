/*
 * What the engagement platform sends when it triggers a campaign: which campaign, and the values
 * of its variables.
 */
package com.jallanor.engage

/**
 * A campaign trigger from the engagement platform, handed in through [Jallanor.trigger].
 *
 * @property cepCampaignId The campaign's id (the `id` of the campaign JSON).
 * @property campaignKey The campaign's key (the `campaignKey` of the campaign JSON).
 * @property variables Values of the campaign's variables, filled into its texts as `{{name}}`.
 */
data class CEPTriggerPayload(
    val cepCampaignId: String,
    val campaignKey: String,
    val variables: Map<String, String> = emptyMap(),
)
