/*
 * Props of the YouTube player widget: the video URL and the mute, loop and auto-play switches,
 * each a literal or an expression.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Props of [VWYoutubePlayer].
 */
data class YoutubePlayerProps(
    val videoUrl: ExprOr<String>? = null,
    val isMuted: ExprOr<Boolean>? = null,
    val loop: ExprOr<Boolean>? = null,
    val autoPlay: ExprOr<Boolean>? = null,
) {
    companion object {
        /** Reads the keys videoUrl, isMuted, loop and autoPlay. */
        fun fromJson(json: Map<String, Any?>): YoutubePlayerProps = YoutubePlayerProps(
            videoUrl = ExprOr.fromJson(json["videoUrl"]),
            isMuted = ExprOr.fromJson(json["isMuted"]),
            loop = ExprOr.fromJson(json["loop"]),
            autoPlay = ExprOr.fromJson(json["autoPlay"]),
        )
    }
}
