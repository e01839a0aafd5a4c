/*
 * One block of a survey: a question or a text page, as the survey config's `blocks[]` sends it.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * A survey block.
 *
 * @property options The choices of a [SurveyBlockType.CHOICE] block.
 * @property multiple Whether a choice block takes several options.
 * @property inputType A text input's kind: `"email"` and `"date"` are checked; anything else is free text.
 * @property npsStyle The look of an NPS block (its defaults when the config gives none).
 */
internal data class SurveyBlock(
    val id: String,
    val type: SurveyBlockType,
    val title: String,
    val description: String,
    val required: Boolean,
    val options: List<String> = emptyList(),
    val multiple: Boolean = false,
    val inputType: String = "text",
    val placeholder: String = "",
    val npsStyle: NpsStyle? = null,
) {
    companion object {
        /** Reads one block; null without an `id` or with an unknown `type`. */
        fun fromJson(json: JSONObject): SurveyBlock? {
            val id = json.optString("id").ifBlank { return null }
            val type = SurveyBlockType.from(json.optString("type")) ?: return null
            return SurveyBlock(
                id = id,
                type = type,
                title = json.optString("title"),
                description = json.optString("description"),
                required = json.optBoolean("required", false),
                options = SurveyParse.strings(json.optJSONArray("options")),
                multiple = json.optBoolean("multiple", false),
                inputType = json.optString("inputType", "text"),
                placeholder = json.optString("placeholder"),
                npsStyle = if (type == SurveyBlockType.NPS) NpsStyle.fromJson(json.optJSONObject("npsStyle") ?: JSONObject()) else null,
            )
        }
    }
}
