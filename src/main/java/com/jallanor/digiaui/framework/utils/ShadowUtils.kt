/*
 * Draws one or more box shadows behind a composable, following the outline of the given shape. For
 * each shadow, the shape is grown by the spread on every side, moved by the offset, and painted
 * with a blur mask. All of this happens before the content is drawn.
 */
package com.jallanor.digiaui.framework.utils

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb

/**
 * Custom shadow modifier that applies blur, color, offset, and spread radius.
 * Returns the modifier unchanged when there are no shadows.
 */
fun Modifier.drawCustomShadow(
    shape: Shape,
    shadows: List<BoxShadowData>?
): Modifier {
    // With null or empty shadows, no drawBehind is added at all.
    if (shadows == null || shadows.isEmpty()) return this

    return this.drawBehind() {
        // Shadows are painted in list order, so later ones cover earlier ones. Each gets a new
        // Paint, so a blur filter never carries over to the next shadow.
        shadows.forEach { shadow ->
            val shadowPaint = Paint()

            // The mask filter is set on the platform paint, which is the same paint the canvas
            // calls below draw with through shadowPaint.
            val frameworkPaint = shadowPaint.asFrameworkPaint()

            frameworkPaint.color = shadow.color.toArgb()

            // Blur and spread are converted with toPx, but the offset goes to translate as is.
            val blurRadiusPx = shadow.blurRadius.toPx()
            val spreadRadiusPx = shadow.spreadRadius.toPx()

            // A blur of zero or less leaves no mask filter, which gives a hard-edged shadow.
            if (blurRadiusPx > 0) {
                frameworkPaint.maskFilter = BlurMaskFilter(
                    blurRadiusPx,
                    BlurMaskFilter.Blur.NORMAL
                )
            }

            // Calculate the final shadow size: Component Size + Spread Radius on all sides
            val adjustedSize = androidx.compose.ui.geometry.Size(
                width = size.width + spreadRadiusPx * 2,
                height = size.height + spreadRadiusPx * 2
            )

            // Draw on the underlying canvas so the framework paint's blur is applied
            drawContext.canvas.apply {
                // save and restore keep this shadow's translation from affecting the next shadow
                // or the content.
                save()
                // Applies the offset (X, Y) and centers the spread around the component.
                translate(shadow.offset.x - spreadRadiusPx, shadow.offset.y - spreadRadiusPx)

                // The outline is built for the enlarged size, so the shape's corners resolve
                // against it. For example, a 100x40 component with spread 4 and offset (2,3) gets
                // a 108x48 outline drawn at (-2,-1).
                val outline = shape.createOutline(adjustedSize, layoutDirection, this@drawBehind)

                when (outline) {
                    is Outline.Rectangle -> {
                        drawRect(
                            rect = outline.rect,
                            paint = shadowPaint
                        )
                    }
                    is Outline.Rounded -> {
                        // A rounded outline has no path of its own, so its round rect is wrapped
                        // in a new Path to be drawn.
                        val path = Path().apply {
                            addRoundRect(outline.roundRect)
                        }
                        drawPath(path, shadowPaint)
                    }
                    is Outline.Generic -> {
                        drawPath(outline.path, shadowPaint)
                    }
                }

                restore()
            }
        }
    }
}
