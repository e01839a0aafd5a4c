/*
 * Gates a forward step behind an optional suspending check and then delegates to goToNext, passing
 * the story contents, the completion callback and the restart flag along with the shared job,
 * player, waiting flag and index. Unlike the left-tap path it passes no coroutine scope or
 * progress animation.
 */
package com.jallanor.engage.internal.story

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

// Moves to the next story unless the optional tap handler returns false.
internal suspend fun handleRightTap(
    onRightTap: (suspend () -> Boolean)?,
    contents: List<@Composable () -> Unit>,
    onStoryChanged: (Int) -> Unit,
    onCompleted: () -> Unit,
    restartOnCompleted: Boolean,
    animationJob: MutableState<Job?>,
    currentVideoPlayer: MutableState<ExoPlayer?>,
    isWaitingForVideo: MutableState<Boolean>,
    currentIndex: MutableIntState
) {

    // With no onRightTap the tap always advances; the handler is awaited first.
    val shouldMove = onRightTap?.invoke() ?: true

    if(shouldMove){
        goToNext(
            contents,
            onStoryChanged,
            onCompleted,
            restartOnCompleted,
            animationJob,
            currentVideoPlayer,
            isWaitingForVideo,
            currentIndex
        )
    }

}
