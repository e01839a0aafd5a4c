/*
 * Gates a backward step in the story viewer behind a caller-supplied suspending check, then hands
 * the shared playback state (animation job, current video player, waiting flag, index and progress
 * animation) to goToPrevious. The check is awaited before any of that state is touched.
 */
package com.jallanor.engage.internal.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Moves to the previous story unless the optional tap handler returns false.
internal suspend fun handleLeftTap(
    onLeftTap: (suspend () -> Boolean)?,
    onStoryChanged: (Int) -> Unit,
    scope: CoroutineScope,
    onPreviousCompleted: () -> Unit,
    animationJob: MutableState<Job?>,
    currentVideoPlayer: MutableState<ExoPlayer?>,
    isWaitingForVideo: MutableState<Boolean>,
    currentIndex: MutableIntState,
    progressAnimation: Animatable<Float, AnimationVector1D>
) {
    // A null handler counts as consent, so with no onLeftTap the tap always moves back; a false
    // result leaves every piece of state unchanged.
    val shouldMove = onLeftTap?.invoke() ?: true
    if (shouldMove) {
        goToPrevious(
            onStoryChanged,
            scope,
            onPreviousCompleted,
            animationJob,
            currentVideoPlayer,
            isWaitingForVideo,
            currentIndex,
            progressAnimation
        )
    }
}
