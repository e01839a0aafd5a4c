/*
 * A guide campaign's config: its tooltip steps, in order.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/** The steps of a guide, read from `guideConfig.steps`. */
internal data class GuideConfig(
    val steps: List<GuideStepModel>,
) {
    companion object {
        fun fromJson(json: JSONObject): GuideConfig {
            val steps = json.optJSONArray("steps")
            return GuideConfig((0 until (steps?.length() ?: 0)).mapNotNull { i ->
                steps?.optJSONObject(i)?.let(GuideStepModel::fromJson)
            })
        }
    }
}
