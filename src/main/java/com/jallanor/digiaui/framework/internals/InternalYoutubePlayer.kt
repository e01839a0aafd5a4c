/*
 * Plays a YouTube video in a WebView through YouTube's embed page, which takes the mute, loop and
 * auto-play switches as URL parameters. Watch, short, embed and youtu.be links and bare video ids
 * are accepted.
 */
package com.jallanor.digiaui.framework.internals

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows the video of [videoUrl]; nothing when no video id can be read from it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun InternalYoutubePlayer(
    videoUrl: String,
    isMuted: Boolean,
    loop: Boolean,
    autoPlay: Boolean,
    modifier: Modifier = Modifier,
) {
    val videoId = youtubeVideoId(videoUrl) ?: return
    val flag = { on: Boolean -> if (on) "1" else "0" }
    // The embed page loops only over a playlist, so the video is its own one-item playlist.
    val embedUrl = "https://www.youtube.com/embed/$videoId?autoplay=${flag(autoPlay)}&mute=${flag(isMuted)}" +
        "&loop=${flag(loop)}&playlist=$videoId&playsinline=1"
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.mediaPlaybackRequiresUserGesture = !autoPlay
                webChromeClient = WebChromeClient()
            }
        },
        update = { if (it.url != embedUrl) it.loadUrl(embedUrl) },
        modifier = modifier.fillMaxWidth().aspectRatio(16f / 9f),
    )
}

/** The video id of a YouTube link or a bare id; null for anything else. */
internal fun youtubeVideoId(url: String): String? {
    val idPattern = Regex("[A-Za-z0-9_-]{11}")
    if (idPattern.matches(url)) return url
    val uri = Uri.parse(url)
    val candidate = when {
        uri.host?.endsWith("youtu.be") == true -> uri.pathSegments.firstOrNull()
        uri.getQueryParameter("v") != null -> uri.getQueryParameter("v")
        else -> uri.pathSegments.let { s -> s.indexOfFirst { it == "embed" || it == "shorts" }.takeIf { it >= 0 }?.let { s.getOrNull(it + 1) } }
    }
    return candidate?.takeIf { idPattern.matches(it) }
}
