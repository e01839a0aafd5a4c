/*
 * Shows a list of story pages one at a time, with a timed progress bar, tap and long-press
 * navigation, a downward-drag hook and pause or resume from a controller or the host lifecycle.
 * StoryPresenter holds the shared state: index, paused flag, current video player, waiting flag,
 * the progress Animatable and the one running countdown Job. It passes that state into the
 * top-level helpers, which read and change it. Each index change resets progress and waits 500 ms
 * for the page to report an ExoPlayer through LocalStoryVideoCallback. A reported player, or the
 * fallback after the wait, starts a countdown whose end moves to the next page, and that index
 * change starts the cycle again.
 */
package com.jallanor.engage.internal.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Keep story progress time-based even when the system disables page animations.
private val StoryTimerMotionScale = object : MotionDurationScale {
    // Compose animations read MotionDurationScale from the coroutine context, so a factor of 1
    // passed as a launch context makes each tween run for its stated wall-clock length.
    override val scaleFactor: Float = 1f
}

/**
 * onLeftTap and onRightTap run before the built-in navigation and return true to stop it.
 * initialIndex is clamped into range, so an index of 9 with 4 pages starts at page 3.
 */
@Composable
fun StoryPresenter(
    contents: List<@Composable () -> Unit>,
    controller: StoryController?,
    initialIndex: Int = 0,
    restartOnCompleted: Boolean = false,
    defaultDuration: Duration = 3000.milliseconds,
    indicatorConfig: StoryIndicatorConfig? = StoryIndicatorConfig(),
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onStoryChanged: ((Int) -> Unit)? = null,
    onPreviousCompleted: (() -> Unit)? = null,
    onSlideDown: ((Offset) -> Unit)? = null,
    onSlideStart: ((Offset) -> Unit)? = null,
    onLeftTap: (suspend () -> Boolean)? = null,
    onRightTap: (suspend () -> Boolean)? = null,
    modifier: Modifier = Modifier,
) {
    // Returning before any state is remembered also keeps coerceIn from getting the range 0..-1,
    // which it would reject with an exception.
    if (contents.isEmpty()) return

    // Countdowns and snaps are launched in this scope, so they are cancelled when the presenter
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // State
    val currentIndex = remember { mutableIntStateOf(initialIndex.coerceIn(0, contents.size - 1)) }
    // Marks a pause the user asked for, through the controller, a long press or a slide. A
    // lifecycle ON_RESUME checks it, so it does not override that pause.
    val isPaused = remember { mutableStateOf(false) }

    // Track current ExoPlayer for this specific page
    val currentVideoPlayer = remember { mutableStateOf<ExoPlayer?>(null) }
    // True during the 500 ms window after each index change. The fallback timer starts only if it
    // is still true and no player has arrived by then.
    val isWaitingForVideo = remember { mutableStateOf(false) }

    // Track progress of the current story for accurate pause/resume
    val progressAnimation = remember { Animatable(0f) }
    // Holds the one countdown that drives progress. Starting, pausing and navigating all cancel it
    // first.
    val animationJob = remember { mutableStateOf<Job?>(null) }

    // A resumed countdown that reaches its end moves on, as a full one does.
    val onResumedTimerEnd = {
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
        // A single story that restarts stays at index 0, so its countdown starts over here.
        if (restartOnCompleted && contents.size == 1) {
            startCountdown(coroutineScope, animationJob, progressAnimation, contents, onStoryChanged, onCompleted, restartOnCompleted, currentIndex, defaultDuration)
        }
    }

    // Video callback with cancellation of previous animations
    val onVideoLoad: (ExoPlayer?) -> Unit = remember(currentIndex.intValue) {
        { player ->
            if (player == null) {
                // Video not found or error
                isWaitingForVideo.value = true
                // After the 500 ms fallback has already run, nothing here starts a timer, so
                // progress stays at 0 until a player is reported or the page changes.
                currentVideoPlayer.value = null
                // Cancel any existing animation immediately
                animationJob.value?.cancel()
                // Reset progress while waiting for the video
                coroutineScope.launch {
                    // snapTo is a suspend call, so it needs a coroutine even though this callback
                    // is not one.
                    progressAnimation.snapTo(0f)
                }
            } else {
                // Video found
                currentVideoPlayer.value = player
                // Clearing the flag keeps the 500 ms fallback from starting a second,
                // default-length timer for this page.
                isWaitingForVideo.value = false
                // ExoPlayer reports a negative duration while the length is unknown, so only a
                // positive value is used. A 15000 ms clip runs a 15 s countdown, and an unknown
                // length runs defaultDuration.
                val videoDuration = if (player.duration > 0) {
                    player.duration.milliseconds
                } else {
                    defaultDuration
                }
                // startCountdown cancels any running job, so a second report for the same page
                // restarts progress from 0.
                startCountdown(
                    scope = coroutineScope,
                    animationJob = animationJob,
                    progressAnimation = progressAnimation,
                    contents = contents,
                    onStoryChanged = onStoryChanged,
                    onCompleted = onCompleted,
                    restartOnCompleted = restartOnCompleted,
                    currentIndex = currentIndex,
                    duration = videoDuration
                )
            }
        }
    }

    // Reset progress and initialize new page
    LaunchedEffect(currentIndex.intValue) {
        // The effect restarts on every index change and cancels the previous run. This cancel
        // stops the old page's countdown before it can advance the index a second time.
        animationJob.value?.cancel()
        progressAnimation.snapTo(0f)
        currentVideoPlayer.value = null
        // Opens the wait for a video callback. A callback that arrives during the delay below sets
        // it back to false.
        isWaitingForVideo.value = true
        
        // After a short delay, if no video player was found, start the timer
        delay(500)
        // A page that reported a player during the delay skips this. A page that reported nothing,
        // or reported null, gets a defaultDuration timer, for example 3000 ms.
        if (isWaitingForVideo.value && currentVideoPlayer.value == null) {
            isWaitingForVideo.value = false
            startCountdown(
                scope = coroutineScope,
                animationJob = animationJob,
                progressAnimation = progressAnimation,
                contents = contents,
                onStoryChanged = onStoryChanged,
                onCompleted = onCompleted,
                restartOnCompleted = restartOnCompleted,
                currentIndex = currentIndex,
                duration = defaultDuration
            )
        }
    }

    // The effect reruns only when storyAction changes. PAUSE and PLAY stay set, while NEXT and
    // PREVIOUS call resetAction after moving.
    LaunchedEffect(controller?.storyAction) {
        if (controller == null) return@LaunchedEffect
        
        when (controller.storyAction) {
            StoryAction.PAUSE -> {
                // Setting the flag keeps a later lifecycle ON_RESUME from restarting the timer.
                isPaused.value = true
                pauseAnimation(animationJob, currentVideoPlayer)
            }
            StoryAction.PLAY -> {
                // PLAY does nothing unless a pause is recorded, so it never launches a second
                // timer beside one that is running.
                if (isPaused.value) {
                    isPaused.value = false
                    resumeAnimation(
                        progressAnimation,
                        defaultDuration,
                        coroutineScope,
                        currentVideoPlayer,
                        animationJob,
                        onResumedTimerEnd
                    )
                }
            }

            StoryAction.NEXT -> {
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
                // Because the key must change for the effect to rerun, a repeated NEXT needs
                // storyAction to change in between, and resetAction is called here for that.
                controller.resetAction()
            }

            StoryAction.PREVIOUS -> {
                goToPrevious(
                    onStoryChanged,
                    coroutineScope,
                    onPreviousCompleted,
                    animationJob,
                    currentVideoPlayer,
                    isWaitingForVideo,
                    currentIndex,
                    progressAnimation
                )
                controller.resetAction()
            }

            // Only the player of the page now shown is changed. The player a later page reports
            // keeps its own volume.
            StoryAction.MUTE -> currentVideoPlayer.value?.volume = 0f
            StoryAction.UNMUTE -> currentVideoPlayer.value?.volume = 1f
            else -> {}
        }
    }

    // Handle jumpIndex changes - only when controller exists and jumpIndex changes
    // Use jumpIndex as key directly so effect re-runs when it changes
    LaunchedEffect(controller?.jumpIndex) {
        if (controller == null) return@LaunchedEffect
        
        val jumpIdx = controller.jumpIndex
        // A null jumpIndex means no jump is pending, and clearJumpIndex is not called.
        if (jumpIdx == null) return@LaunchedEffect
        
        // Only jump if index is valid
        if (jumpIdx in contents.indices) {
            // Reset video player; a jump to the page already shown keeps it, since the index
            // effect does not run again to find it.
            if (jumpIdx != currentIndex.intValue) currentVideoPlayer.value = null
            // A changed index reruns the index effect, which resets progress and waits for a video
            // again. A jump to the current page leaves the running countdown alone but still
            // reports onStoryChanged.
            currentIndex.intValue = jumpIdx
            onStoryChanged?.invoke(currentIndex.intValue)
        }
        // Clear jumpIndex after processing
        controller.clearJumpIndex()
    }

    // Handle Lifecycle (ON_PAUSE / ON_RESUME)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner gets its own observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Does not set isPaused, so ON_RESUME resumes only if the user had not paused
                    // on their own.
                    pauseAnimation(animationJob, currentVideoPlayer)
                }

                Lifecycle.Event.ON_RESUME -> {
                    if (!isPaused.value) {
                        resumeAnimation(
                            progressAnimation,
                            defaultDuration,
                            coroutineScope,
                            currentVideoPlayer,
                            animationJob,
                            onResumedTimerEnd
                        )
                    }
                }

                else -> {}
            }
        }
        // A lifecycle that is already resumed replays events up to ON_RESUME to a newly added
        // observer, so this can run resumeAnimation right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // UI
    CompositionLocalProvider(
        LocalStoryVideoCallback provides onVideoLoad
    ) {
        // Later children of the Box draw on top and receive pointer input first. The header and
        // footer therefore sit above the tap overlay, and taps on them do not reach it.
        Box(modifier = modifier.fillMaxSize()) {
            // Content
            key(currentIndex.intValue) {
                // Keying on the index disposes the old page's composition. A video page is
                // therefore built anew and reports its player through the callback again.
                contents[currentIndex.intValue]()
            }

            // Progress
            StoryIndicator(
                currentIndex = currentIndex.intValue,
                progress = progressAnimation.value,
                total = contents.size,
                config = indicatorConfig,
                modifier = Modifier.align(Alignment.TopCenter)
            )

            // Navigation Overlay
            NavigationOverlay(
                onLeftTap = {
                    coroutineScope.launch {
                        // Let the caller consume the tap before navigating
                        val handled = onLeftTap?.invoke() ?: false
                        // A caller that returns true has used the tap, and no navigation happens.
                        if (!handled) {
                            goToPrevious(
                                onStoryChanged,
                                coroutineScope,
                                onPreviousCompleted,
                                animationJob,
                                currentVideoPlayer,
                                isWaitingForVideo,
                                currentIndex,
                                progressAnimation
                            )
                        }
                    }
                },
                onRightTap = {
                    coroutineScope.launch {
                        // Let the caller consume the tap before navigating
                        val handled = onRightTap?.invoke() ?: false
                        // As on the left side, a true result from the caller stops the move
                        // forward.
                        if (!handled) {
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
                },
                onLongPressStart = {
                    isPaused.value = true
                    pauseAnimation(animationJob, currentVideoPlayer)
                },
                onLongPressEnd = {
                    isPaused.value = false
                    resumeAnimation(
                        progressAnimation,
                        defaultDuration,
                        coroutineScope,
                        currentVideoPlayer,
                        animationJob,
                        onResumedTimerEnd
                    )
                },
                onSlideStart = onSlideStart,
                onSlideDown = { dragOffset ->
                    if (!isPaused.value) {
                        // The check keeps repeated drag events from pausing again. onSlideDown
                        // still gets every downward delta.
                        isPaused.value = true
                        pauseAnimation(animationJob, currentVideoPlayer)
                    }
                    onSlideDown?.invoke(dragOffset)
                }
            )

            // Headers & Footers
            if (header != null) {
                Box(modifier = Modifier.align(Alignment.TopCenter)) { header() }
            }

            if (footer != null) {
                Box(modifier = Modifier.align(Alignment.BottomCenter)) { footer() }
            }
        }
    }
}

/**
 * Splits the full area into three columns by weight, 0.4, 0.2 and 0.4, so the side zones take 40%
 * of the width each.
 */
@Composable
private fun NavigationOverlay(
    onLeftTap: () -> Unit,
    onRightTap: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressEnd: () -> Unit,
    onSlideStart: ((Offset) -> Unit)? = null,
    onSlideDown: ((Offset) -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Left Tap Zone (40%)
        Box(
            modifier = Modifier
                .weight(0.4f)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { onLeftTap() })
                }
        )

        // Center Clickable Zone with Long Press (20% - height matches left/right)
        Box(
            modifier = Modifier
                .weight(0.2f)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    // A long press pauses while held; its release resumes. A short tap does nothing.
                    var longPressed = false
                    // longPressed is reset on each press, so a short tap after a long press does
                    // not resume. tryAwaitRelease returns on release or cancel, and only a press
                    // that became a long press calls onLongPressEnd.
                    detectTapGestures(
                        onPress = {
                            longPressed = false
                            tryAwaitRelease()
                            if (longPressed) onLongPressEnd()
                        },
                        onLongPress = {
                            longPressed = true
                            onLongPressStart()
                        }
                    )
                }
                .pointerInput(Unit) {
                    // Detect downward slide gestures on center zone
                    detectDragGestures(
                        onDragStart = { offset -> onSlideStart?.invoke(offset) },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            // Detect downward swipes (y > 0 means downward)
                            if (dragAmount.y > 0) {
                                // Each event passes its own delta, not the drag total. Upward or
                                // purely sideways moves are not passed on.
                                onSlideDown?.invoke(dragAmount)
                            }
                        }
                    )
                }
        )

        // Right Tap Zone (40%)
        Box(
            modifier = Modifier
                .weight(0.4f)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { onRightTap() })
                }
        )
    }
}

/**
 * Runs one full countdown for the page now shown, from 0 to 1 in a linear line over duration, then
 * advances the index itself. Unlike goToNext, it does not stop or clear the video player.
 */
private fun startCountdown(
    scope: CoroutineScope,
    animationJob: MutableState<Job?>,
    progressAnimation: Animatable<Float, AnimationVector1D>,
    contents: List<@Composable () -> Unit>,
    onStoryChanged: ((Int) -> Unit)?,
    onCompleted: (() -> Unit)?,
    restartOnCompleted: Boolean,
    currentIndex: MutableIntState,
    duration: Duration
) {
    // Cancelling before replacing keeps only one job writing to progressAnimation.
    animationJob.value?.cancel()
    animationJob.value = scope.launch(StoryTimerMotionScale) {
        progressAnimation.snapTo(0f)
        // When the job is cancelled, animateTo throws a cancellation, so the advance below runs
        // only for a countdown that reached 1.
        progressAnimation.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = duration.inWholeMilliseconds.toInt(),
                easing = LinearEasing
            )
        )
        // Raising the index reruns the presenter's index effect, which resets progress for the new
        // page. With 3 pages, index 2 is the last one and takes the completion branch.
        if (currentIndex.intValue < contents.lastIndex) {
            currentIndex.intValue++
            onStoryChanged?.invoke(currentIndex.intValue)
        } else {
            onCompleted?.invoke()
            if (restartOnCompleted) {
                currentIndex.intValue = 0
                onStoryChanged?.invoke(currentIndex.intValue)
                // A single story stays at index 0, so the index effect does not run again: its
                // countdown starts over here.
                if (contents.size == 1) {
                    // A single page stays at index 0, so the index effect does not run again. The
                    // new launch here replaces animationJob while this job finishes.
                    startCountdown(scope, animationJob, progressAnimation, contents, onStoryChanged, onCompleted, restartOnCompleted, currentIndex, duration)
                }
            }
        }
    }
}

/**
 * Does not touch isPaused, and callers set it when the pause comes from the user. Progress keeps
 * its value, which resumeAnimation reads.
 */
private fun pauseAnimation(
    animationJob: MutableState<Job?>,
    currentVideoPlayer: MutableState<ExoPlayer?>
) {
    // Cancel the animation job - this stops the animation immediately
    // Progress remains at current value (not reset) so resume can continue from there
    animationJob.value?.cancel()
    // Pause the video
    currentVideoPlayer.value?.pause()
}


private fun resumeAnimation(
    progressAnimation: Animatable<Float, AnimationVector1D>,
    defaultDuration: Duration,
    scope: CoroutineScope,
    currentVideoPlayer: MutableState<ExoPlayer?>,
    animationJob: MutableState<Job?>,
    onTimerEnd: () -> Unit,
) {
    // Playback resumes even when progress has already reached 1 and no timer is started.
    currentVideoPlayer.value?.play()
    
    // Continue animation from current position to 1f (completion)
    // The progressAnimation value preserves the position when paused
    val currentProgress = progressAnimation.value
    // Example: paused at 0.4 of a 10000 ms video leaves 0.6, so the timer runs for 6000 ms more.
    val remainingProgress = 1f - currentProgress
    
    // Image pages, and videos whose length is not yet known, run on defaultDuration.
    if (remainingProgress > 0f) {
        val player = currentVideoPlayer.value
        // For an image page currentVideoPlayer is null, so the remaining share is taken of
        // defaultDuration.
        val videoDuration = if (player != null && player.duration > 0) {
            player.duration.milliseconds
        } else {
            defaultDuration
        }
        
        // Calculate remaining duration based on remaining progress
        val remainingDuration = (videoDuration.inWholeMilliseconds * remainingProgress).toLong()
        
        // Animate from current position to completion with the remaining duration
        animationJob.value = scope.launch(StoryTimerMotionScale) {
            // Continue animating from current position (not reset) to 1f (completion)
            progressAnimation.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = remainingDuration.toInt(),
                    easing = LinearEasing
                )
            )
            // Reached only if animateTo was not cancelled. In the presenter this is
            // onResumedTimerEnd, which moves on through goToNext.
            onTimerEnd()
        }
    }
}

/**
 * Used by right taps, the controller's NEXT and a resumed timer that ends. It clears all per-page
 * state before moving the index.
 */
private fun goToNext(
    contents: List<@Composable () -> Unit>,
    onStoryChanged: ((Int) -> Unit)?,
    onCompleted: (() -> Unit)?,
    restartOnCompleted: Boolean,
    animationJob: MutableState<Job?>,
    currentVideoPlayer: MutableState<ExoPlayer?>,
    isWaitingForVideo: MutableState<Boolean>,
    currentIndex: MutableIntState,
) {
    // Reset state before changing index
    animationJob.value?.cancel()
    // The player is stopped before its reference is dropped, so the leaving page's video does not
    // keep playing.
    currentVideoPlayer.value?.stop()
    currentVideoPlayer.value = null
    // A changed index sets the flag true again in the index effect. A single page restarting at
    // index 0 does not change the index, so the flag stays false.
    isWaitingForVideo.value = false
    
    // On the last page, onCompleted runs. The index returns to 0 only when restartOnCompleted is
    // set, and otherwise stays on the last page with no timer running.
    if (currentIndex.intValue < contents.lastIndex) {
        currentIndex.intValue += 1
        onStoryChanged?.invoke(currentIndex.intValue)
    } else {
        onCompleted?.invoke()
        if (restartOnCompleted) {
            currentIndex.intValue = 0
            onStoryChanged?.invoke(currentIndex.intValue)
        }
    }
}

/**
 * Used by left taps and the controller's PREVIOUS. At the first page the index does not change, so
 * the index effect does not start a new countdown.
 */
private fun goToPrevious(
    onStoryChanged: ((Int) -> Unit)?,
    scope: CoroutineScope,
    onPreviousCompleted: (() -> Unit)?,
    animationJob: MutableState<Job?>,
    currentVideoPlayer: MutableState<ExoPlayer?>,
    isWaitingForVideo: MutableState<Boolean>,
    currentIndex: MutableIntState,
    progressAnimation: Animatable<Float, AnimationVector1D>,
) {
    // Reset state before changing index
    animationJob.value?.cancel()
    currentVideoPlayer.value?.stop()
    currentVideoPlayer.value = null
    isWaitingForVideo.value = false
    
    if (currentIndex.intValue > 0) {
        currentIndex.intValue -= 1
        onStoryChanged?.invoke(currentIndex.intValue)
    } else {
        // Progress is shown as 0, but no countdown is started here, so the bar stays empty until
        // something else starts one.
        scope.launch { progressAnimation.snapTo(0f) }
        onPreviousCompleted?.invoke()
    }
}
