/*
 * Lays out a carousel inside a size-constrained box by choosing a horizontal or vertical pager and
 * configuring it from the carousel's props. The container's length along the scroll axis drives
 * both the end padding and the fixed page size. Every page is drawn by the carousel's CarouselPage
 * with the same pager state the pager uses, so the pages and the pager read one current position.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jallanor.digiaui.framework.RenderPayload

@Composable
private fun BoxWithConstraintsScope.CarouselBoxContent(
    isHorizontal: Boolean,
    carousel: VWCarousel,
    paddingFraction: Float,
    pagerState: PagerState,
    realItemCount: Int,
    items: List<JsonLike>,
    payload: RenderPayload
) {
    // Padding and page size scale with the width in horizontal mode and with the height in
    // vertical mode.
    val containerSize: Dp = if (isHorizontal) maxWidth else maxHeight
    val contentPadding =
        if (carousel.props.padEnds) {
            // For example, a 400dp container with paddingFraction 0.1 gives 40dp of padding at
            // each end of the scroll axis.
            val pad = containerSize * paddingFraction
            if (isHorizontal) {
                PaddingValues(horizontal = pad)
            } else {
                PaddingValues(vertical = pad)
            }
        } else {
            // Without padEnds, the first and last pages sit flush against the container edges.
            PaddingValues(0.dp)
        }

    // Each page is a fixed share of the container, so 400dp with viewportFraction 0.8 gives 320dp
    // pages and leaves neighbours partly visible.
    val pageSize = PageSize.Fixed(containerSize * carousel.props.viewportFraction.toFloat())

    if (isHorizontal) {
        // The key function is remembered per carousel and item count so the pager keeps the same
        // key function across recompositions. With infinite scroll every page index is its own
        // key; otherwise keys wrap by realItemCount.
        val pageKey = remember(carousel, realItemCount) {
            { page: Int ->
                if (carousel.props.infiniteScroll) page else page % realItemCount
            }
        }
        // With keepAlive, two pages on each side of the viewport stay composed. reverseScroll
        // flips the layout direction.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            pageSize = pageSize,
            beyondViewportPageCount = if (carousel.props.keepAlive) 2 else 0,
            pageSpacing = 0.dp,
            reverseLayout = carousel.props.reverseScroll,
            key = pageKey
        ) { page ->
            carousel.CarouselPage(
                page = page,
                pagerState = pagerState,
                items = items,
                realItemCount = realItemCount,
                infiniteScroll = carousel.props.infiniteScroll,
                enlargeCenterPage = carousel.props.enlargeCenterPage,
                enlargeFactor = carousel.props.enlargeFactor,
                shouldRepeatChild = carousel.shouldRepeatChild,
                payload = payload
            )
        }
    } else {
        // Same keying rule as the horizontal branch.
        val pageKey = remember(carousel, realItemCount) {
            { page: Int ->
                if (carousel.props.infiniteScroll) page else page % realItemCount
            }
        }
        // Mirrors the horizontal pager on the vertical axis.
        VerticalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            pageSize = pageSize,
            beyondViewportPageCount = if (carousel.props.keepAlive) 2 else 0,
            pageSpacing = 0.dp,
            reverseLayout = carousel.props.reverseScroll,
            key = pageKey
        ) { page ->
            carousel.CarouselPage(
                page = page,
                pagerState = pagerState,
                items = items,
                realItemCount = realItemCount,
                infiniteScroll = carousel.props.infiniteScroll,
                enlargeCenterPage = carousel.props.enlargeCenterPage,
                enlargeFactor = carousel.props.enlargeFactor,
                shouldRepeatChild = carousel.shouldRepeatChild,
                payload = payload
            )
        }
    }
}
