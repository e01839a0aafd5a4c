/*
 * Layout helpers of the widgets: alignment and image-fit names of the config, and minimum and
 * maximum sizes given as a share of the parent's size.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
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
fun Modifier.fillMinWidth(fraction: Float): Modifier = layout { measurable, constraints ->
    val min = if (constraints.hasBoundedWidth) {
        (constraints.maxWidth * fraction).roundToInt().coerceIn(constraints.minWidth, constraints.maxWidth)
    } else {
        constraints.minWidth
    }
    val placeable = measurable.measure(constraints.copy(minWidth = min))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** At least [fraction] of the parent's maximum height (when that is bounded). */
fun Modifier.fillMinHeight(fraction: Float): Modifier = layout { measurable, constraints ->
    val min = if (constraints.hasBoundedHeight) {
        (constraints.maxHeight * fraction).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
    } else {
        constraints.minHeight
    }
    val placeable = measurable.measure(constraints.copy(minHeight = min))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** At most [fraction] of the parent's maximum width (when that is bounded). */
fun Modifier.fillMaxWidthAtMost(fraction: Float): Modifier = layout { measurable, constraints ->
    val max = if (constraints.hasBoundedWidth) {
        (constraints.maxWidth * fraction).roundToInt().coerceIn(constraints.minWidth, constraints.maxWidth)
    } else {
        constraints.maxWidth
    }
    val placeable = measurable.measure(constraints.copy(maxWidth = max))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** At most [fraction] of the parent's maximum height (when that is bounded). */
fun Modifier.fillMaxHeightAtMost(fraction: Float): Modifier = layout { measurable, constraints ->
    val max = if (constraints.hasBoundedHeight) {
        (constraints.maxHeight * fraction).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
    } else {
        constraints.maxHeight
    }
    val placeable = measurable.measure(constraints.copy(maxHeight = max))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** The horizontal part of the alignment named [value] (see toComposeAlignment); start by default. */
fun toHorizontalAlignment(value: String?): Alignment.Horizontal = when (toComposeAlignment(value)) {
    Alignment.TopCenter, Alignment.Center, Alignment.BottomCenter -> Alignment.CenterHorizontally
    Alignment.TopEnd, Alignment.CenterEnd, Alignment.BottomEnd -> Alignment.End
    else -> Alignment.Start
}
