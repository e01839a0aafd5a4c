/*
 * Holds a story video player's settings as optional expression-or-value fields, read from a JSON
 * props map by key.
 */
package com.jallanor.digiaui.framework.widgets.story

import com.jallanor.digiaui.framework.models.ExprOr

data class StoryVideoPlayerProps(
    val videoUrl: ExprOr<String>? = null,
    val autoPlay: ExprOr<Boolean>? = null,
    val looping: ExprOr<Boolean>? = null,
    val fit: ExprOr<String>? = null,
) {
    companion object {
        /**
         * Missing keys give null lookups that are passed straight to ExprOr.fromValue, and other
         * keys in the map are ignored.
         */
        fun fromJson(json: Map<String, Any?>): StoryVideoPlayerProps =
            StoryVideoPlayerProps(
                videoUrl = ExprOr.fromValue(json["videoUrl"]),
                autoPlay = ExprOr.fromValue(json["autoPlay"]),
                looping = ExprOr.fromValue(json["looping"]),
                fit = ExprOr.fromValue(json["fit"]),
            )
    }
}
