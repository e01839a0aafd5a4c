/*
 * One step of a survey's path, as the survey config's `nodes[]` sends it: which block it shows and
 * where it leads, with branches taken on the step's answer.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * A survey step showing block [blockId]. After it comes the first [branches] entry its answer
 * matches, else [next], else the following node; `"end"` finishes the survey.
 *
 * @property redirectUrl Opened when the survey finishes after this step (unless a branch gives its own).
 */
internal data class SurveyNode(
    val id: String,
    val blockId: String,
    val next: String? = null,
    val branches: List<Branch> = emptyList(),
    val redirectUrl: String? = null,
) {
    /**
     * Goes to [goTo] when the answer meets [operator] (`equals`, `notEquals`, `lessThan`,
     * `greaterThan`) against [value].
     */
    data class Branch(
        val operator: String,
        val value: String,
        val goTo: String,
        val redirectUrl: String? = null,
    ) {
        companion object {
            fun fromJson(json: JSONObject): Branch? = Branch(
                operator = json.optString("operator", "equals"),
                value = json.optString("value"),
                goTo = json.optString("goTo").ifBlank { return null },
                redirectUrl = json.optString("redirectUrl").ifBlank { null },
            )
        }
    }

    companion object {
        /** Reads one node; null without an `id` or a `blockId`. */
        fun fromJson(json: JSONObject): SurveyNode? = SurveyNode(
            id = json.optString("id").ifBlank { return null },
            blockId = json.optString("blockId").ifBlank { return null },
            next = json.optString("next").ifBlank { null },
            branches = SurveyParse.mapJsonArray(json.optJSONArray("branches"), Branch::fromJson),
            redirectUrl = json.optString("redirectUrl").ifBlank { null },
        )
    }
}
