/*
 * Scrolls a carousel's pager to a chosen item, using a tween that lasts the carousel's animation
 * duration.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

/**
 * Animates the [PagerState] to carousel item [index]. For infinite scroll, the target page is
 * [index] within the current lap of [realItemCount] pages.
 */
private suspend fun scrollToCarouselPage(
    carousel: VWCarousel,
    pagerState: PagerState,
    realItemCount: Int,
    index: Int,
) {
    val targetPage =
        if (carousel.props.infiniteScroll) {
            // Rounds the current page down to the start of its lap. With currentPage 7,
            // realItemCount 3 and index 1, the base is 6 and the target is 7.
            val currentBase = pagerState.currentPage - (pagerState.currentPage % realItemCount)
            currentBase + index
        } else {
            // Without infinite scroll, page indices equal item indices.
            index
        }
    pagerState.animateScrollToPage(
        page = targetPage,
        animationSpec = tween(durationMillis = carousel.props.animationDuration),
    )
}
