/*
 * A survey campaign's config: its nodes (the order and branches) and its blocks (the questions).
 * Both are kept as raw JSON objects until the survey parser reads them.
 */
package com.jallanor.engage.internal.model

import org.json.JSONArray
import org.json.JSONObject

/** The `nodes` and `blocks` of `surveyConfig`. */
internal data class SurveyConfigModel(
    val nodes: List<JSONObject>,
    val blocks: List<JSONObject>,
) {
    companion object {
        fun fromJson(json: JSONObject): SurveyConfigModel =
            SurveyConfigModel(objects(json.optJSONArray("nodes")), objects(json.optJSONArray("blocks")))

        private fun objects(array: JSONArray?): List<JSONObject> =
            (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }
    }
}
