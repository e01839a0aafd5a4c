/*
 * The story an inline campaign shows in its slot, kept as its raw JSON until the inline parser
 * reads its fields.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/** The `inlineStoryConfig` of an inline campaign. */
internal data class InlineStoryConfig(
    val json: JSONObject,
) {
    companion object {
        fun fromJson(json: JSONObject): InlineStoryConfig = InlineStoryConfig(json)
    }
}
