package com.jallanor.engage

import android.os.Build
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.buildVariableContext
import com.jallanor.engage.internal.model.InlineCarouselConfig
import com.jallanor.engage.internal.model.InlineStoryConfig
import com.jallanor.engage.internal.ui.JallanorInlineStory
import com.jallanor.engage.internal.ui.JallanorStoryOverlay
import com.jallanor.engage.internal.ui.GuideRenderer
import com.jallanor.engage.internal.ui.NudgeRenderer
import com.jallanor.engage.internal.ui.SurveyRenderer
import com.jallanor.engage.internal.ui.rememberIsViewOnScreen
import kotlinx.coroutines.delay

/**
 * The SDK entry point: installs the overlay around the whole app.
 *
 * Wraps your app content so modal overlays (guide, survey, nudge, story) can render on top of it.
 * Place it once at the root of your composable tree, inside your theme/provider setup.
 *
 * ```kotlin
 * JallanorHost {
 *     AppNavHost()
 * }
 * ```
 *
 * @param content Your app content. Composed beneath the overlays.
 */
@Composable
fun JallanorHost(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters here because later children draw on top: app content at the bottom, then
        // guide, survey and nudge, with the story overlay topmost.
        content()
        GuideRenderer()
        SurveyRenderer()
        NudgeRenderer()
        JallanorStoryOverlay()
    }
}

/**
 * Tells Jallanor which screen is currently visible.
 *
 * Place at the root of any screen's composable; the name is reported whenever it changes.
 *
 * ```kotlin
 * @Composable
 * fun HomeScreen() {
 *     JallanorScreen("home")
 *     /* feed content */
 * }
 * ```
 *
 * @param name The screen's name.
 */
@Composable
fun JallanorScreen(name: String) {
    // The effect is keyed on name, so the screen is reported once when this composable enters
    // composition and again only when the name changes, not on every recomposition.
    LaunchedEffect(name) { Jallanor.setCurrentScreen(name) }
}

/**
 * Returns the current [JallanorSlotState] for [placementKey], recomposing whenever the SDK
 * publishes new slot configs or payloads.
 *
 * ```kotlin
 * val slotState = rememberJallanorSlotState("home_feed_top")
 *
 * LazyColumn {
 *     item { JallanorSlotContent("home_feed_top", slotState) }
 * }
 * ```
 */
@Composable
fun rememberJallanorSlotState(placementKey: String): JallanorSlotState {
    val controller = JallanorInstance.controller
    // Each flow is collected as state, so any change to any placement's config or payload
    // recomposes every caller of this function.
    val carouselConfigs by controller.slotConfigs.collectAsState()
    val storyConfigs    by controller.storySlotConfigs.collectAsState()
    val payloads        by controller.slotPayloads.collectAsState()
    return JallanorSlotState(
        carouselConfig = carouselConfigs[placementKey],
        storyConfig    = storyConfigs[placementKey],
        payload        = payloads[placementKey],
    )
}

/**
 * Convenience wrapper around [JallanorSlotContent]. Internally builds a
 * [rememberJallanorSlotState] subscription so you don't have to wire it yourself.
 */
@Composable
fun JallanorSlot(
    placementKey: String,
    modifier: Modifier = Modifier,
) {
    val state = rememberJallanorSlotState(placementKey)
    JallanorSlotContent(placementKey = placementKey, state = state, modifier = modifier)
}

/**
 * Slot-aware renderer. Picks the right renderer (carousel vs story) based on
 * the given [JallanorSlotState] and an optional [Modifier].
 *
 * Usage:
 * ```kotlin
 * val slotState = rememberJallanorSlotState("home_feed_top")
 * LazyColumn {
 *     item { JallanorSlotContent(placementKey = "home_feed_top", state = slotState) }
 * }
 * ```
 */
@Composable
fun JallanorSlotContent(
    placementKey: String,
    state: JallanorSlotState,
    modifier: Modifier = Modifier,
) {
    val carouselConfig = state.carouselConfig
    val storyConfig    = state.storyConfig
    val payload        = state.payload

    // Report the slot's first render once per campaign while a carousel or story is active.
    val hasCampaign = carouselConfig != null || storyConfig != null
    if (hasCampaign && payload != null) {
        // The effect is keyed on the campaign id, so a new payload with the same campaign id does
        // not report again.
        LaunchedEffect(payload.cepCampaignId) {
            JallanorInstance.reportSlotFirstRender(payload)
        }
    }

    when {
        // When both configs are present, the carousel takes priority over the story.
        carouselConfig != null -> InlineCarouselView(
            config = carouselConfig,
            payload = payload,
            modifier = modifier,
        )
        storyConfig != null -> JallanorInlineStory(
            config = storyConfig,
            payload = payload ?: CEPTriggerPayload(placementKey, placementKey, emptyMap()),
            modifier = modifier,
        )
    }
}

@Composable
private fun InlineCarouselView(
    config: InlineCarouselConfig,
    payload: CEPTriggerPayload?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    // Build the variable context once per schema/payload, not on every recomposition.
    val variables = remember(config.variableSchemas, payload) {
        buildVariableContext(config.variableSchemas, payload?.variables)
    }

    // Items with a blank imageUrl are removed first. Every index below, including the pager,
    // indicator and view tracking, counts only the remaining items.
    val items = config.items.filter { it.imageUrl.isNotBlank() }
    // An empty list would make pageCount zero, and the modulo used for initialPage and for item
    // lookup would then divide by zero, so the function returns before that point.
    if (items.isEmpty()) return

    // A GIF-capable loader is built once per context. ImageDecoderDecoder needs API 28 (P) or
    // higher, and GifDecoder covers older devices.
    val gifLoader = remember(context) {
        ImageLoader.Builder(context)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    add(ImageDecoderDecoder.Factory())
                else
                    add(GifDecoder.Factory())
            }
            .build()
    }

    val pageCount = items.size

    // Infinite scroll uses a large virtual page count; start in the middle so there is room to
    // scroll in both directions and auto-play has something to advance to.
    val initialPage = remember(pageCount) {
        val base = Int.MAX_VALUE / 2
        // Snaps the start page down to a multiple of pageCount, so page % pageCount is 0 and the
        // virtual pager opens on the first item. With base 1073741823 and 3 items, 1073741823 - 0
        // = 1073741823 is already a multiple of 3, so initialPage is 1073741823 and the modulo is
        // 0.
        base - (base % pageCount)
    }

    val pagerState = rememberPagerState(
        initialPage = if (config.infiniteScroll) initialPage else 0,
        pageCount = { if (config.infiniteScroll) Int.MAX_VALUE else pageCount },
    )

    // Set by auto-play before it scrolls, so the next settled page is reported as an
    // auto slide change rather than a user one.
    val autoAdvancing = remember { mutableStateOf(false) }
    // Only auto-advance while the carousel is actually on screen.
    val isVisible = rememberIsViewOnScreen()

    if (config.autoPlay && pageCount > 1 && isVisible.value) {
        // The effect is keyed on pagerState only. When isVisible turns false the if-branch leaves
        // composition and the loop is cancelled, and a new loop starts when the carousel becomes
        // visible again.
        LaunchedEffect(pagerState) {
            while (true) {
                delay(config.autoPlayInterval)
                val next = pagerState.currentPage + 1
                // Without infinite scroll the target is clamped to the last page, so once the end
                // is reached auto-play keeps re-targeting that page and stops advancing.
                val target = if (config.infiniteScroll) next else next.coerceAtMost(pageCount - 1)
                // The flag is raised before the scroll starts so that the settled-page collector
                // sees it when the page settles. The collector clears it after reading it, so a
                // later swipe by the user is reported as a user slide change. A target that is
                // the current page never settles anew, so it raises no flag.
                if (target != pagerState.currentPage) autoAdvancing.value = true
                pagerState.animateScrollToPage(target, animationSpec = tween(config.animationDuration))
            }
        }
    }

    // Track carousel item views; skipped while the carousel is hidden.
    if (payload != null) {
        LaunchedEffect(pagerState, payload) {
            snapshotFlow { pagerState.settledPage }.collect { page ->
                if (!isVisible.value) return@collect
                val src = if (autoAdvancing.value) "autoSlideChange" else "userSlideChange"
                autoAdvancing.value = false
                // Maps the virtual page back to a real item index. For example, with 3 items, page
                // 1073741825 maps to index 2.
                val itemIndex = page % pageCount
                com.jallanor.engage.internal.agent(false)?.onCarouselItemView(
                    payload,
                    null,
                    itemIndex.toString(),
                    itemIndex,
                    src,
                )
            }
        }
    }

    val ind = config.indicator

    Column(modifier = modifier) {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // The fraction is kept in the range 0.1 to 1, so the side inset stays between 0 and
            // 45% of the width on each side. For example, on a 400dp width with a fraction of 0.8,
            // each side gets 40dp.
            val sideInset = maxWidth * (1f - config.viewportFraction.coerceIn(0.1f, 1f)) / 2f
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(config.height.dp),
                contentPadding = PaddingValues(horizontal = sideInset),
                pageSpacing = config.itemSpacing.dp,
                pageSize = PageSize.Fill,
            ) { page ->
                val item = items[page % pageCount]
                Box(Modifier.fillMaxSize()) {
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(item.imageUrl).build(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        imageLoader = gifLoader,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }

        if (ind.showIndicator && pageCount > 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The active dot follows currentPage rather than settledPage, so it changes while
                // a swipe is still in progress.
                val currentIndex = pagerState.currentPage % pageCount
                for (i in 0 until pageCount) {
                    val isActive = i == currentIndex
                    Box(
                        modifier = Modifier
                            .padding(horizontal = (ind.spacing / 2).dp)
                            .size(ind.dotWidth.dp, ind.dotHeight.dp)
                            .clip(CircleShape)
                            .background(if (isActive) parseColor(ind.activeDotColor) else parseColor(ind.dotColor)),
                    )
                }
            }
        }
    }
}

/**
 * Malformed or unsupported color strings fall back to a neutral grey instead of throwing during
 * composition.
 */
private fun parseColor(hex: String, fallback: Color = Color(0xFFCBD5E1)): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(fallback)
