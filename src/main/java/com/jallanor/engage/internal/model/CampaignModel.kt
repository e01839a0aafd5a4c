/*
 * One campaign of the project, as the campaign server sends it. Each campaign type reads its own
 * config; configs whose parser is not written yet are kept as their raw JSON.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.VariableSchema
import com.jallanor.engage.internal.normalizeVariable
import org.json.JSONObject

/**
 * A campaign: its [id] (the trigger's `cepCampaignId`), [campaignKey], [campaignType] (`nudge`,
 * `guide`, `survey`, `story` or `inline`), its variables and the config of its type.
 *
 * @property placementKey The slot an `inline` campaign is shown in.
 * @property nudgeConfig The nudge's chrome and node tree; null when absent or without content.
 * @property storyConfig The pages of a `story` campaign.
 */
internal data class CampaignModel(
    val id: String,
    val campaignKey: String,
    val campaignType: String,
    val variableSchemas: List<VariableSchema> = emptyList(),
    val placementKey: String? = null,
    val guideConfig: GuideConfig? = null,
    val surveyConfig: SurveyConfigModel? = null,
    val nudgeConfig: NudgeConfig? = null,
    val storyConfig: StoryConfig? = null,
    val inlineCarouselConfig: InlineCarouselConfig? = null,
    val inlineStoryConfig: InlineStoryConfig? = null,
) {
    companion object {
        /** Reads one campaign; null when it has no `id` or no `campaignType`. */
        fun fromJson(json: JSONObject): CampaignModel? {
            val id = json.optString("id").ifBlank { return null }
            val type = json.optString("campaignType").ifBlank { return null }
            val schema = json.optJSONArray("variableSchema")
            return CampaignModel(
                id = id,
                campaignKey = json.optString("campaignKey").ifBlank { id },
                campaignType = type,
                variableSchemas = (0 until (schema?.length() ?: 0))
                    .mapNotNull { i -> schema?.optJSONObject(i)?.let(::normalizeVariable) },
                placementKey = json.optString("placementKey").ifBlank { null },
                guideConfig = json.optJSONObject("guideConfig")?.let(GuideConfig::fromJson),
                surveyConfig = json.optJSONObject("surveyConfig")?.let(SurveyConfigModel::fromJson),
                nudgeConfig = json.optJSONObject("nudgeConfig")?.let(NudgeConfig::fromJson),
                storyConfig = json.optJSONObject("storyConfig")?.let(StoryConfig::fromJson),
                inlineCarouselConfig = json.optJSONObject("inlineCarouselConfig")?.let(InlineCarouselConfig::fromJson),
                inlineStoryConfig = json.optJSONObject("inlineStoryConfig")?.let(InlineStoryConfig::fromJson),
            )
        }
    }
}
