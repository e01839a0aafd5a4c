/*
 * A survey campaign's config: its nodes (the path and its branches), its blocks (the questions and
 * pages) and its settings.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/** The `surveyConfig` of a survey campaign. */
internal data class SurveyConfigModel(
    val nodes: List<SurveyNode>,
    val blocks: List<SurveyBlock>,
    val settings: SurveySettings = SurveySettings(),
) {
    fun nodeById(id: String): SurveyNode? = nodes.firstOrNull { it.id == id }

    /** The block [node] shows; null when the config lacks it. */
    fun blockFor(node: SurveyNode): SurveyBlock? = blocks.firstOrNull { it.id == node.blockId }

    companion object {
        fun fromJson(json: JSONObject): SurveyConfigModel = SurveyConfigModel(
            nodes = SurveyParse.mapJsonArray(json.optJSONArray("nodes"), SurveyNode::fromJson),
            blocks = SurveyParse.mapJsonArray(json.optJSONArray("blocks"), SurveyBlock::fromJson),
            settings = SurveySettings.fromJson(json.optJSONObject("settings")),
        )
    }
}
