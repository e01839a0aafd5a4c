/*
 * Turns a step's content JSON into optional title, body and media fields plus a step indicator. A
 * null input leaves all three optional fields null, and a missing or blank mediaUrl becomes null
 * because optString returns an empty string.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

data class ContentConfig(
    val title: TextContent?,
    val body: TextContent?,
    val mediaUrl: String?,
    val stepIndicator: StepIndicatorConfig,
) {
    companion object {
        /** Reads a step's `content`: `title` and `body` texts, `mediaUrl` and `stepIndicator`. */
        fun fromJson(json: JSONObject?): ContentConfig = ContentConfig(
            title = json?.optJSONObject("title")?.let(TextContent::fromJson),
            body = json?.optJSONObject("body")?.let(TextContent::fromJson),
            mediaUrl = json?.optString("mediaUrl")?.ifBlank { null },
            stepIndicator = StepIndicatorConfig.fromJson(json?.optJSONObject("stepIndicator")),
        )
    }
}
