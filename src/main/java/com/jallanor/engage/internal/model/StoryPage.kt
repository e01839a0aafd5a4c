/*
 * One page of a story campaign: an image or a video, with an optional caption.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * A story page, read from `{"mediaType": "image" | "video", "mediaUrl": "...", "text": "..."}`.
 *
 * @property text The caption; campaign variables (`{{name}}`) are filled in when shown.
 */
internal data class StoryPage(
    val mediaUrl: String,
    val isVideo: Boolean,
    val text: String?,
) {
    companion object {
        fun fromJson(json: JSONObject): StoryPage = StoryPage(
            mediaUrl = json.optString("mediaUrl"),
            isVideo = json.optString("mediaType") == "video",
            text = json.optString("text").ifBlank { null },
        )
    }
}
