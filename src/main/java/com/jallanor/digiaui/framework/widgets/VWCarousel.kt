/*
 * Renders a paged carousel that shows one child template either once or once per entry of an
 * evaluated data source. Render works out the items, the starting page, the sizing and the
 * indicator colours from props. It then drives a single PagerState that is shared by the
 * horizontal or vertical pager, the auto-play loop, the onChanged effect and the dot indicator.
 * Each page is drawn by CarouselPage, which maps the pager's page number back to a real item index
 * and, when repeating, gives the child a scope built by createExprContext. Infinite scrolling uses
 * a page count of Int.MAX_VALUE, so every reader of page numbers reduces them modulo the real item
 * count. PagerIndicator draws the tappable dots, sized and coloured by effect type from the
 * scroll offset, and carouselBuilder makes the node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaexpr.context.ExprContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.color
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.hasExpression
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toList
import com.jallanor.digiaui.framework.utils.toDp
import com.jallanor.digiaui.framework.utils.toPercentFraction
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LocalUIResources
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import kotlin.math.absoluteValue

/**
 * A composite node whose inherited child is the page template; without that child, Render draws
 * only the empty placeholder.
 */
class VWCarousel(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: CarouselProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<CarouselProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<CarouselProps>(props, commonProps, parent, refName, parentProps, slots) {

    /**
     * True whenever a dataSource prop is set, even if it later evaluates to an empty list; then
     * the child is drawn once per item with its own scope, otherwise once with the caller's
     * payload.
     */
    internal val shouldRepeatChild: Boolean
        get() = props.dataSource != null

    @Composable
    override fun Render(payload: RenderPayload) {
        // These ambient values are captured during composition because the onChanged effect runs
        // in a coroutine, where CompositionLocals cannot be read.
        val context = LocalContext.current.applicationContext
        val resources = LocalUIResources.current
        val stateCtx = LocalStateContextProvider.current
        val actionExec = LocalActionExecutor.current
        // Scope tied to this composition, used to launch the animations started by indicator
        // clicks; they are cancelled when the carousel leaves composition.
        val coroutineScope = rememberCoroutineScope()

        if (child == null) {
            Empty()
            return
        }

        // Resolve the items to page through
        val items: List<Any?> = if (shouldRepeatChild) {
            val dataSource = props.dataSource
            // Any failure while converting or evaluating the data source is printed and treated as
            // no items, which then leads to the empty rendering below.
            val evaluated: List<Any?>? = try {
                when {
                    dataSource == null -> null
                    // A literal value is used directly when it is already a list and otherwise
                    // goes through _toList; an expression is first evaluated against the payload's
                    // chained context and its result gets the same conversion.
                    !hasExpression(dataSource) -> dataSource as? List<Any?> ?: _toList(dataSource)
                    else -> Expression.eval(dataSource as String, payload.chainExprContext(null) as ExprContext)
                        ?.let { it as? List<Any?> ?: _toList(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A null result, from a failed conversion or an expression yielding null, becomes an
            // empty list.
            evaluated ?: emptyList()
        } else {
            // Without a data source this list only supplies a page count of one; its single
            // element never reaches the child, which receives the unchanged payload.
            List(1) { Unit } // Single child
        }

        // Besides showing nothing for an empty data source, this guard keeps the modulo arithmetic
        // below from dividing by a zero item count.
        if (items.isEmpty()) {
            Empty()
            return
        }

        // Parse initialPage (could be ExprOr or raw value)
        val initialPageValue = props.initialPage?.let { initialPage ->
            try {
                // An expression prop may hold its source as a map with an expr key, as a string
                // wrapped in @{ and }, or as any other value whose text is used; for example
                // @{start} is evaluated as start.
                when {
                    initialPage.isExpr() -> {
                        val exprValue = initialPage.value
                        val exprString = when {
                            exprValue is Map<*, *> && exprValue.containsKey("expr") -> {
                                exprValue["expr"] as String
                            }
                            exprValue is String && exprValue.startsWith("@{") && exprValue.endsWith("}") -> {
                                exprValue.substring(2, exprValue.length - 1)
                            }
                            else -> exprValue.toString()
                        }

                        // Evaluated against the payload's scopeContext, unlike the data source,
                        // which uses the chained context; results that are not Int go through
                        // NumUtil.toInt.
                        Expression.eval(exprString, payload.scopeContext as ExprContext)
                            ?.let { it as? Int ?: NumUtil.toInt(it) }
                    }
                    else -> initialPage.value?.let { it as? Int ?: NumUtil.toInt(it) }
                }
            } catch (e: Exception) {
                // A failed evaluation or conversion starts on the first page; a null result
                // reaches the same default through the elvis below.
                e.printStackTrace()
                0
            }
        } ?: 0

        val realItemCount = items.size
        // When infinite scroll is enabled, use a very large number of pages
        val pageCount = if (props.infiniteScroll) Int.MAX_VALUE else realItemCount
        // For infinite scroll, start at a page in the middle of the large range to allow scrolling in both directions
        val actualInitialPage = if (props.infiniteScroll) {
            // Start at a page that's at the beginning of a full cycle in the middle of the large range
            val middlePage = Int.MAX_VALUE / 2
            // Aligns the start to the beginning of a full cycle so that the page modulo the count
            // equals the wanted index. With 5 items, middlePage 1073741823 has offset 3, giving
            // 1073741820, and initial index 2 gives page 1073741822.
            val offset = middlePage % realItemCount
            middlePage - offset + initialPageValue.coerceIn(0, realItemCount - 1)
        } else {
            // Out-of-range starts are clamped, so with 5 items an initialPage of 9 starts on page
            // 4 and -1 starts on page 0.
            initialPageValue.coerceIn(0, realItemCount - 1)
        }

        // The state is remembered across recompositions, so the initial page applies only when the
        // state is first created.
        val pagerState = rememberPagerState(
            initialPage = actualInitialPage,
            pageCount = { pageCount }
        )

        // Track previous page to detect changes for onChanged callback
        var previousPage by remember { mutableIntStateOf(-1) }

        // Handle onPageChanged - trigger when page changes
        LaunchedEffect(pagerState.currentPage) {
            // previousPage starts at -1, so the first run of this effect always fires onChanged
            // for the starting index.
            val currentRealIndex = if (props.infiniteScroll) {
                // Reduces the virtual page to a real index, so page 1073741824 with 5 items is
                // index 4.
                pagerState.currentPage % realItemCount
            } else {
                pagerState.currentPage
            }

            // Only trigger if page actually changed
            if (currentRealIndex != previousPage) {
                // The effect restarts on every currentPage change and cancels its previous run;
                // comparing real indices gives one onChanged call per index change.
                previousPage = currentRealIndex
                // The action receives the new real index as the variable index in its scope.
                props.onChanged?.let { onChangedAction ->
                    payload.executeAction(
                        context,
                        onChangedAction,
                        actionExec,
                        stateCtx,
                        resources,
                        scopeContext = DefaultScopeContext(
                            variables = mapOf("index" to currentRealIndex)
                        )
                    )
                }
            }
        }

        // Auto-play effect
        if (props.autoPlay && realItemCount > 1) {
            // Keyed on the state and timing props, so a new interval or duration restarts the
            // loop. The loop stops when autoPlay is turned off or only one item is left, because
            // the effect then leaves composition.
            LaunchedEffect(pagerState, props.autoPlayInterval, props.animationDuration) {
                while (true) {
                    delay(props.autoPlayInterval.toLong())
                    // Always advances one virtual page, so in infinite mode playback keeps moving
                    // forward through repeated cycles of the items; otherwise the last item wraps
                    // back to the first.
                    val nextPage = if (props.infiniteScroll) pagerState.currentPage + 1 else (pagerState.currentPage + 1) % realItemCount
                    pagerState.animateScrollToPage(
                        page = nextPage,
                        animationSpec = tween(durationMillis = props.animationDuration)
                    )
                }
            }
        }

        // Width and height may each be a percentage, a dp size or absent; when a value has a
        // percentage form, that form is chosen over the dp one.
        val explicitWidth = props.width?.toDp()
        val viewportWidthFraction = props.width?.toPercentFraction()
        val explicitHeight = props.height?.toDp()
        val viewportHeightFraction = props.height?.toPercentFraction()

        // Build modifier
        val baseModifier = buildModifier(Modifier, payload)
            .then(
                when {
                    // A fraction fills that share of the parent's maximum width; with no width the
                    // carousel takes the full width.
                    viewportWidthFraction != null -> Modifier.fillMaxWidth(viewportWidthFraction)
                    explicitWidth != null -> Modifier.width(explicitWidth)
                    else -> Modifier.fillMaxWidth()
                }
            )
            .then(
                when {
                    // When no height is given, aspectRatio is treated as height over width.
                    // Compose's aspectRatio takes width over height, hence the inversion: 0.5 on a
                    // 360dp width gives 180dp. With no usable value the height is 300dp.
                    viewportHeightFraction != null -> Modifier.fillMaxHeight(viewportHeightFraction)
                    explicitHeight != null -> Modifier.height(explicitHeight)
                    props.aspectRatio > 0 -> Modifier.aspectRatio(1f / props.aspectRatio.toFloat())
                    // Fallback height
                    else -> Modifier.height(300.dp)
                }
            )

        // Any direction other than vertical, in any letter case, gives a horizontal pager.
        val isHorizontal = props.direction.lowercase() != "vertical"

        // Resolve dot colors
        val dotColorName = props.dotColor?.let { dotColor ->
            try {
                // Unwraps the expression the same way as initialPage; the result is turned into a
                // string because it names a colour for payload.color.
                if (dotColor.isExpr()) {
                    val exprValue = dotColor.value
                    val exprString = when {
                        exprValue is Map<*, *> && exprValue.containsKey("expr") -> {
                            exprValue["expr"] as String
                        }
                        exprValue is String && exprValue.startsWith("@{") && exprValue.endsWith("}") -> {
                            exprValue.substring(2, exprValue.length - 1)
                        }
                        else -> exprValue.toString()
                    }

                    Expression.eval(exprString, payload.scopeContext as ExprContext)
                        ?.let { it as? String ?: it.toString() }
                } else {
                    dotColor.value?.let { it as? String ?: it.toString() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // An unset or unresolvable colour falls back to the theme name contentTertiary, then to
        // Color.Gray if that name also resolves to null.
        val dotColorResolved = payload.color(dotColorName ?: "contentTertiary") ?: Color.Gray

        // Resolved exactly like dotColor, but with its own defaults.
        val activeDotColorName = props.activeDotColor?.let { activeDotColor ->
            try {
                if (activeDotColor.isExpr()) {
                    val exprValue = activeDotColor.value
                    val exprString = when {
                        exprValue is Map<*, *> && exprValue.containsKey("expr") -> {
                            exprValue["expr"] as String
                        }
                        exprValue is String && exprValue.startsWith("@{") && exprValue.endsWith("}") -> {
                            exprValue.substring(2, exprValue.length - 1)
                        }
                        else -> exprValue.toString()
                    }

                    Expression.eval(exprString, payload.scopeContext as ExprContext)
                        ?.let { it as? String ?: it.toString() }
                } else {
                    activeDotColor.value?.let { it as? String ?: it.toString() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Defaults to the theme name brandPrimary, then to Color.Blue.
        val activeDotColorResolved = payload.color(activeDotColorName ?: "brandPrimary") ?: Color.Blue

        // Side padding fraction derived from viewportFraction
        val paddingFraction = (1f - props.viewportFraction.toFloat()) / 2f

        // The pager takes the weight-1 slot, so the spacer and indicator keep their natural height
        // and the pages fit the remaining space.
        Column(
            modifier = baseModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Pager fills the remaining height of the column
            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                // The constraints give the pager's real extent, which is needed to turn the
                // viewport fraction into dp padding.
                val containerWidthDp = this.maxWidth
                val containerHeightDp = this.maxHeight

                if (isHorizontal) {
                    // Side padding shows neighbouring pages. With viewportFraction 0.8 each side
                    // gets 0.1 of the container, 40dp on a 400dp width, leaving the current page
                    // 320dp wide. centerPage or a full viewport removes the padding, and spacing
                    // between pages applies only when disableCenter is set.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = if (props.centerPage || props.viewportFraction == 1.0) 0.dp else containerWidthDp * paddingFraction
                        ),
                        pageSpacing = if (props.disableCenter && props.spacing > 0) props.spacing.dp else 0.dp,
                        reverseLayout = props.reverse,
                        userScrollEnabled = true,
                        flingBehavior = PagerDefaults.flingBehavior(
                            state = pagerState,
                            snapAnimationSpec = tween(durationMillis = props.animationDuration)
                        )
                    ) { page ->
                        CarouselPage(
                            page = page,
                            pagerState = pagerState,
                            items = items,
                            realItemCount = realItemCount,
                            isInfiniteScroll = props.infiniteScroll,
                            enlargeCenterPage = props.enlargeCenterPage,
                            enlargeFactor = props.enlargeFactor,
                            shouldRepeatChild = shouldRepeatChild,
                            payload = payload,
                        )
                    }
                } else {
                    // Same settings as the horizontal branch, with the padding applied top and
                    // bottom from the container height.
                    VerticalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            vertical = if (props.centerPage || props.viewportFraction == 1.0) 0.dp else containerHeightDp * paddingFraction
                        ),
                        pageSpacing = if (props.disableCenter && props.spacing > 0) props.spacing.dp else 0.dp,
                        reverseLayout = props.reverse,
                        userScrollEnabled = true,
                        flingBehavior = PagerDefaults.flingBehavior(
                            state = pagerState,
                            snapAnimationSpec = tween(durationMillis = props.animationDuration)
                        )
                    ) { page ->
                        CarouselPage(
                            page = page,
                            pagerState = pagerState,
                            items = items,
                            realItemCount = realItemCount,
                            isInfiniteScroll = props.infiniteScroll,
                            enlargeCenterPage = props.enlargeCenterPage,
                            enlargeFactor = props.enlargeFactor,
                            shouldRepeatChild = shouldRepeatChild,
                            payload = payload,
                        )
                    }
                }
            }

            // Indicator
            if (props.showIndicator && realItemCount > 1) {
                // Gap between the carousel content and the indicator
                Spacer(modifier = Modifier.height(props.offset.dp))

                // The indicator reads the same pagerState, so swipes, auto-play and dot clicks all
                // move the active dot.
                PagerIndicator(
                    pagerState = pagerState,
                    pageCount = realItemCount,
                    isInfinite = props.infiniteScroll,
                    dotWidth = props.dotWidth.dp,
                    dotHeight = props.dotHeight.dp,
                    spacing = props.spacing.dp,
                    dotColor = dotColorResolved,
                    activeDotColor = activeDotColorResolved,
                    effectType = props.indicatorEffectType,
                    onDotClick = { index ->
                        coroutineScope.launch {
                            // In infinite mode the target stays within the current cycle. From
                            // page 1073741822 with 5 items, clicking index 4 goes to 1073741820 +
                            // 4 = 1073741824, a two-page move.
                            val targetPage = if (props.infiniteScroll) {
                                pagerState.currentPage - pagerState.currentPage % realItemCount + index
                            } else {
                                index
                            }
                            pagerState.animateScrollToPage(
                                page = targetPage,
                                animationSpec = tween(durationMillis = props.animationDuration)
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Draws one virtual page: it picks the item for the page, scopes the child to that item when
     * repeating, and scales the page by its distance from the current one.
     */
    @Composable
    internal fun CarouselPage(
        page: Int,
        pagerState: PagerState,
        items: List<Any?>,
        realItemCount: Int,
        isInfiniteScroll: Boolean,
        enlargeCenterPage: Boolean,
        enlargeFactor: Double,
        shouldRepeatChild: Boolean,
        payload: RenderPayload
    ) {
        // Infinite mode reduces the virtual page modulo the item count; otherwise the page number
        // already is the item index.
        val actualItemIndex = if (isInfiniteScroll) page % realItemCount else page

        val itemData = items[actualItemIndex]
        val itemPayload = if (shouldRepeatChild) {
            // Each page gets a chained context with its own currentItem and index, so expressions
            // inside the child resolve per item.
            payload.copyWithChainedContext(createExprContext(itemData, actualItemIndex))
        } else {
            payload
        }

        // Distance in pages from the current position, including drag progress. With currentPage 3
        // and an offset of 0.5, both page 3 and page 4 are 0.5 away.
        val offsetFraction = kotlin.math.abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)

        val scale = if (enlargeCenterPage) {
            // Scale from 1.0 (center page) down to (1.0 - enlargeFactor) as offset increases
            val factor = enlargeFactor.toFloat()
            // The distance is capped at one page, so with enlargeFactor 0.3 the current page is
            // drawn at 1.0, a page half a step away at 0.85, and any farther page at 0.7.
            1f - offsetFraction.coerceIn(0f, 1f) * factor
        } else {
            1f
        }

        // graphicsLayer scaling changes only drawing, not layout, so shrunk pages keep their slot
        // size and stay centred in it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                },
            contentAlignment = Alignment.Center
        ) {
            // The same child node renders every page; pages differ only in the payload it
            // receives.
            child?.ToWidget(itemPayload)
        }
    }

    /**
     * Builds the per-item scope: currentItem and index as top-level variables, plus the same two
     * values as a map stored under refName when the node has one.
     */
    private fun createExprContext(
        item: Any?,
        index: Int
    ): DefaultScopeContext {
        val itemMap = mapOf(
            "currentItem" to item,
            "index" to index
        )
        val contextVariables =
            mutableMapOf<String, Any?>().apply {
                putAll(itemMap)
                refName?.let { put(it, itemMap) }
            }
        return DefaultScopeContext(variables = contextVariables)
    }

}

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

/** Builds a [VWCarousel] from its node data; its page template is in group "child". */
fun carouselBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    val childGroups = data.childGroups?.mapValues { (_, childList) ->
        childList.map { registry.createWidget(it, parent) }
    }

    // The slots function registers data.childGroups through the registry under the node it is
    // given as self.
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
