/*
 * Draws a border along the outline of a shape over the content, solid, dashed or dotted, with the
 * given stroke cap. The stroke is kept inside the bounds, as the content is inset by the border
 * width.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Border of [width] painted with [brush]. [borderPattern] is "solid" (the default), "dashed" (dash
 * and gap lengths in dp from [dashPattern], 6 and 3 by default) or "dotted"; [strokeCap] is
 * "butt" (the default), "round" or "square".
 */
fun Modifier.drawCustomBorder(
    shape: Shape,
    width: Dp,
    brush: Brush,
    borderPattern: String?,
    dashPattern: List<Double>?,
    strokeCap: String?,
): Modifier = drawWithContent {
    drawContent()
    val stroke = width.toPx()
    val cap = when (strokeCap) {
        "round" -> StrokeCap.Round
        "square" -> StrokeCap.Square
        else -> StrokeCap.Butt
    }
    val effect = when (borderPattern) {
        "dashed" -> PathEffect.dashPathEffect(
            (dashPattern?.takeIf { it.isNotEmpty() } ?: listOf(6.0, 3.0)).map { it.toFloat().dp.toPx() }.toFloatArray(),
        )
        "dotted" -> PathEffect.dashPathEffect(floatArrayOf(stroke, stroke))
        else -> null
    }
    inset(stroke / 2) {
        drawOutline(shape.createOutline(size, layoutDirection, this), brush, style = Stroke(stroke, cap = cap, pathEffect = effect))
    }
}
