/*
 * Layout helpers of the widgets: alignment and image-fit names of the config, and minimum and
 * maximum sizes given as a share of the parent's size.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import com.jallanor.digiaui.framework.utils.toComposeAlignment
import kotlin.math.roundToInt

/** The alignment named [value] (see toComposeAlignment), or [default]. */
fun toAlignment(value: String?, default: Alignment = Alignment.TopStart): Alignment =
    toComposeAlignment(value) ?: default

/** The image fit named [value]: cover, contain (the default), fill, fitWidth, fitHeight or none. */
fun toContentScale(value: String?): ContentScale = when (value) {
    "cover" -> ContentScale.Crop
    "fill" -> ContentScale.FillBounds
    "fitWidth" -> ContentScale.FillWidth
    "fitHeight" -> ContentScale.FillHeight
    "none" -> ContentScale.None
    else -> ContentScale.Fit
}

/** At least [fraction] of the parent's maximum width (when that is bounded). */
fun Modifier.fillMinWidth(fraction: Float): Modifier =
    measuredWith { if (it.hasBoundedWidth) it.copy(minWidth = share(fraction, it.minWidth, it.maxWidth)) else it }

/** At least [fraction] of the parent's maximum height (when that is bounded). */
fun Modifier.fillMinHeight(fraction: Float): Modifier =
    measuredWith { if (it.hasBoundedHeight) it.copy(minHeight = share(fraction, it.minHeight, it.maxHeight)) else it }

/** At most [fraction] of the parent's maximum width (when that is bounded). */
fun Modifier.fillMaxWidthAtMost(fraction: Float): Modifier =
    measuredWith { if (it.hasBoundedWidth) it.copy(maxWidth = share(fraction, it.minWidth, it.maxWidth)) else it }

/** At most [fraction] of the parent's maximum height (when that is bounded). */
fun Modifier.fillMaxHeightAtMost(fraction: Float): Modifier =
    measuredWith { if (it.hasBoundedHeight) it.copy(maxHeight = share(fraction, it.minHeight, it.maxHeight)) else it }

/** [fraction] of [max] in pixels, kept between [min] and [max]. */
private fun share(fraction: Float, min: Int, max: Int): Int = (max * fraction).roundToInt().coerceIn(min, max)

/** Measures the content with the constraints that [adjust] makes of the parent's, placed at the top start. */
private fun Modifier.measuredWith(adjust: (Constraints) -> Constraints): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(adjust(constraints))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** The horizontal part of the alignment named [value] (see toComposeAlignment); start by default. */
fun toHorizontalAlignment(value: String?): Alignment.Horizontal = when (toComposeAlignment(value)) {
    Alignment.TopCenter, Alignment.Center, Alignment.BottomCenter -> Alignment.CenterHorizontally
    Alignment.TopEnd, Alignment.CenterEnd, Alignment.BottomEnd -> Alignment.End
    else -> Alignment.Start
}
