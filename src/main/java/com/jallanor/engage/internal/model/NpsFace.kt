/*
 * One face of an NPS scale drawn as faces instead of numbers.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/** A face tile: the [value] it answers, its [emoji] and its [label]. */
data class NpsFace(
    val value: Int,
    val emoji: String,
    val label: String,
) {
    companion object {
        /** Reads `value`, `emoji` and `label`; null without a `value` or an `emoji`. */
        fun fromJson(json: JSONObject): NpsFace? {
            val value = SurveyParse.optDouble(json, "value")?.toInt() ?: return null
            val emoji = json.optString("emoji").ifBlank { return null }
            return NpsFace(value, emoji, json.optString("label"))
        }
    }
}
