/*
 * A story campaign's config: its pages and how long an image page stays.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * The `storyConfig` of a story campaign (also the pages of an inline story).
 *
 * @property durationMs How long an image page stays; a video page stays for the video's length.
 */
internal data class StoryConfig(
    val pages: List<StoryPage>,
    val durationMs: Long,
) {
    companion object {
        /** Reads `pages` and `durationMs` (default 5 s); null when there is no page to show. */
        fun fromJson(json: JSONObject): StoryConfig? {
            val pages = json.optJSONArray("pages")
            val list = (0 until (pages?.length() ?: 0)).mapNotNull { i -> pages?.optJSONObject(i)?.let(StoryPage::fromJson) }
            if (list.isEmpty()) return null
            return StoryConfig(list, json.optLong("durationMs", 5000L))
        }
    }
}
