/*
 * A story page's video, played with ExoPlayer. Once the video is ready its player goes to the
 * presenter through LocalStoryVideoCallback, so the page's timer takes the video's length.
 */
package com.jallanor.engage.internal.story

import android.view.TextureView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** Plays the video at [url], and reports its player to the story once it is ready. */
@Composable
internal fun StoryVideo(url: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val onVideoLoad by rememberUpdatedState(LocalStoryVideoCallback.current)
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            playWhenReady = true
            prepare()
        }
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the first ready state reports: a later one (after buffering) would restart the timer.
                if (playbackState == Player.STATE_READY) {
                    player.removeListener(this)
                    onVideoLoad?.invoke(player)
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    AndroidView(factory = { TextureView(it).also(player::setVideoTextureView) }, modifier = modifier)
}
