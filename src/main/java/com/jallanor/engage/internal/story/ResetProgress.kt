/*
 * Jumps the story progress animation straight to zero without animating, suspending until the snap
 * takes effect.
 */
package com.jallanor.engage.internal.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetProgress(progressAnimation: Animatable<Float, AnimationVector1D>) {
    progressAnimation.snapTo(0f)
}
