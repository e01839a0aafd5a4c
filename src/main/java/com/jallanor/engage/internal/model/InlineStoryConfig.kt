/*
 * The story an inline campaign shows in its slot: its pages, the slot's height and the variables
 * its captions use.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.VariableSchema
import com.jallanor.engage.internal.normalizeVariable
import org.json.JSONObject

/**
 * The `inlineStoryConfig` of an inline campaign: the fields of a [StoryConfig], plus `height` (dp)
 * and its own `variableSchema`, as the inline carousel carries its own.
 */
internal data class InlineStoryConfig(
    val story: StoryConfig,
    val height: Int,
    val variableSchemas: List<VariableSchema>,
) {
    companion object {
        /** Null when the story has no page. */
        fun fromJson(json: JSONObject): InlineStoryConfig? {
            val story = StoryConfig.fromJson(json) ?: return null
            val schema = json.optJSONArray("variableSchema")
            return InlineStoryConfig(
                story = story,
                height = json.optInt("height", 320),
                variableSchemas = (0 until (schema?.length() ?: 0))
                    .mapNotNull { i -> schema?.optJSONObject(i)?.let(::normalizeVariable) },
            )
        }
    }
}
