/*
 * Draws a nudge's image carousel: a pager of images with optional auto-play, wrap-around and page
 * dots.
 */
package com.jallanor.engage.internal.ui.nudge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jallanor.engage.internal.model.NudgeCarousel
import kotlinx.coroutines.delay

/** Draws [node]'s images in a pager [NudgeCarousel.height] dp high. */
@Composable
internal fun NudgeCarouselContent(node: NudgeCarousel, modifier: Modifier) {
    // An empty image list draws nothing. Returning before rememberPagerState means no pager with
    // zero pages is ever created.
    if (node.images.isEmpty()) return
    // The page count is given as a lambda reading node.images.size, so the pager's page count
    // follows the list's length.
    val pager = rememberPagerState { node.images.size }
    if (node.autoPlay) {
        // The effect is keyed on the pager state alone. It is cancelled when autoPlay turns false,
        // because the effect then leaves the composition.
        LaunchedEffect(pager) {
            while (true) {
                // The wait comes before each scroll, so every page stays for a full interval. With
                // three images and loop off, pages 1 and 2 appear after one and two intervals, and
                // on the third the loop breaks with page 2 still shown.
                delay(node.autoPlayInterval.toLong())
                // currentPage is read after the wait, so a manual swipe during the wait moves the
                // next step from the page the user left it on.
                val next = pager.currentPage + 1
                // Past the last page, a looping carousel goes back to the first; else it stops.
                when {
                    next < node.images.size -> pager.animateScrollToPage(next)
                    node.loop -> pager.animateScrollToPage(0)
                    else -> break
                }
            }
        }
    }
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(pager, Modifier.fillMaxWidth().height(node.height.dp)) { page ->
            AsyncImage(node.images[page], null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // Dots appear only for two or more images. The dark dot is the one whose index equals
        // pager.currentPage, so it follows swipes as well as auto-play.
        if (node.showIndicator && node.images.size > 1) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                repeat(node.images.size) { index ->
                    val color = if (index == pager.currentPage) Color.DarkGray else Color.LightGray
                    Box(Modifier.size(6.dp).clip(CircleShape).background(color))
                }
            }
        }
    }
}
