/*
 * The progress bars at the top of a story: one per page, full for pages seen, filling on the
 * current page as its timer runs.
 */
package com.jallanor.engage.internal.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Draws [total] bars, the one at [currentIndex] filled to [progress]; nothing when [config] is null. */
@Composable
internal fun StoryIndicator(
    currentIndex: Int,
    progress: Float,
    total: Int,
    config: StoryIndicatorConfig?,
    modifier: Modifier = Modifier,
) {
    if (config == null) return
    Row(
        modifier = modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        repeat(total) { i ->
            val fill = when {
                i < currentIndex -> 1f
                i == currentIndex -> progress.coerceIn(0f, 1f)
                else -> 0f
            }
            Box(
                Modifier
                    .weight(1f)
                    .height(config.height)
                    .clip(RoundedCornerShape(50))
                    .background(config.inactiveColor),
            ) {
                Box(Modifier.fillMaxHeight().fillMaxWidth(fill).background(config.activeColor))
            }
        }
    }
}
