/*
 * The look of the progress bars at the top of a story.
 */
package com.jallanor.engage.internal.story

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Colours and thickness of the story's progress bars.
 *
 * @property activeColor The filled part: pages seen and the current page's progress.
 * @property inactiveColor The track of each bar.
 * @property height The bars' thickness.
 */
data class StoryIndicatorConfig(
    val activeColor: Color = Color.White,
    val inactiveColor: Color = Color.White.copy(alpha = 0.4f),
    val height: Dp = 3.dp,
)
