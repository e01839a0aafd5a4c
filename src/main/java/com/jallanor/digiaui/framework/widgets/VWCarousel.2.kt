/*
 * Draws a row of tappable indicator dots for a Compose pager and builds carousel virtual nodes.
 * PagerIndicator folds the current page into the real page range and uses the scroll offset to
 * size and colour each dot by effect type. carouselBuilder parses the carousel props and hands
 * VWCarousel a callback that registers child groups.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

import kotlin.math.absoluteValue

@Composable
private fun PagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    isInfinite: Boolean,
    dotWidth: Dp,
    dotHeight: Dp,
    spacing: Dp,
    dotColor: Color,
    activeDotColor: Color,
    effectType: String,
    onDotClick: (Int) -> Unit,
) {
    // In infinite mode the page index runs past pageCount, so it is folded back, which needs
    // pageCount above zero: page 12 with 5 pages gives dot 2.
    val realPage =
        if (isInfinite) pagerState.currentPage % pageCount
        else pagerState.currentPage

    val offset = pagerState.currentPageOffsetFraction

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (index in 0..<pageCount) {
            val isActive = index == realPage
            // Wraps after the last dot: realPage 4 of 5 makes dot 0 next.
            val isNext = index == (realPage + 1) % pageCount

            // Width & color per effect type
            val (animW, animColor) = when (effectType.lowercase()) {
                "worm" -> {
                    // Worm, slide and unknown effects keep every dot at dotWidth and only recolour
                    // the active one; effectType is lowercased, so matching ignores case.
                    dotWidth to (if (isActive) activeDotColor else dotColor)
                }

                "expanding" -> {
                    val w = if (isActive)
                        // dotWidth * 2 - dotWidth is one dotWidth, so the active dot shrinks from
                        // double width as the page moves: 8dp with offset 0.25 gives 14dp.
                        dotWidth + (dotWidth * 2 - dotWidth) * (1f - offset.absoluteValue)
                    else if (isNext && offset > 0f)
                        // Only a positive offset grows the next dot, so 0.25 gives 10dp.
                        dotWidth + (dotWidth * 2 - dotWidth) * offset
                    else dotWidth
                    // Past half way the next dot also takes the active colour.
                    w to (if (isActive || (isNext && offset > 0.5f)) activeDotColor else dotColor)
                }

                "scale" -> {
                    // Scale ignores the offset: 8dp becomes 12dp.
                    val w = if (isActive) dotWidth * 1.5f else dotWidth
                    w to (if (isActive) activeDotColor else dotColor)
                }

                "slide" -> {
                    dotWidth to (if (isActive) activeDotColor else dotColor)
                }

                else -> {
                    dotWidth to (if (isActive) activeDotColor else dotColor)
                }
            }

            Box(
                modifier = Modifier
                    .padding(horizontal = spacing / 2)
                    .width(animW)
                    .height(dotHeight)
                    .clip(CircleShape)
                    .background(animColor)
                    .clickable(onClick = remember(onDotClick, index) { { onDotClick(index) } }),
            )
        }
    }
}
fun carouselBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    val childGroups = data.childGroups?.mapValues { (_, childList) ->
        childList.map { registry.createWidget(it, parent) }
    }

    // The lambda receives a node as self and runs registerAllChildern on data.childGroups with it
    // and the registry.
    return VWCarousel(
        refName = data.refName,
        commonProps = data.commonProps,
        props = CarouselProps.fromJson(data.props.value),
        parent = parent,
        { self ->
            registerAllChildern(
                data.childGroups,
                self,
                registry
            )
        },
        parentProps = data.parentProps,
    )
}
