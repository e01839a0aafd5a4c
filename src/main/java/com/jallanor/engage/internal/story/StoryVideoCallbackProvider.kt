/*
 * Composition local holding an optional callback that receives an ExoPlayer, defaulting to null.
 */
package com.jallanor.engage.internal.story

import androidx.compose.runtime.compositionLocalOf
import androidx.media3.exoplayer.ExoPlayer

val LocalStoryVideoCallback = compositionLocalOf<((ExoPlayer) -> Unit)?> { null }
