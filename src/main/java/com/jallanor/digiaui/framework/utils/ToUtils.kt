/*
 * Turns the config's corner radii and insets into Compose shapes and paddings. A radius or inset is
 * a number for every side, or a list of four; an inset may also be a map of sides.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Shape and padding readers for widget props.
 */
object ToUtils {
    /**
     * Rounded shape for [value]: a number for all corners, or a list of four (top-start, top-end,
     * bottom-end, bottom-start); [default] when the value is neither.
     */
    fun borderRadius(value: Any?, default: Shape = RectangleShape): Shape {
        val all = toDp(value)
        if (all != null) return RoundedCornerShape(all)
        val corners = (value as? List<*>)?.map { toDp(it) ?: 0.dp }?.takeIf { it.size == 4 } ?: return default
        return RoundedCornerShape(corners[0], corners[1], corners[2], corners[3])
    }

    /**
     * Padding for [value]: a number for all sides, a list of four (left, top, right, bottom), or a
     * map with keys left, top, right and bottom; none when the value is none of these.
     */
    fun edgeInsets(value: Any?): PaddingValues {
        toDp(value)?.let { return PaddingValues(it) }
        val sides = when (value) {
            is List<*> -> value.takeIf { it.size == 4 }
            is Map<*, *> -> listOf(value["left"], value["top"], value["right"], value["bottom"])
            else -> null
        }?.map { toDp(it) ?: 0.dp } ?: return PaddingValues(0.dp)
        return PaddingValues(start = sides[0], top = sides[1], end = sides[2], bottom = sides[3])
    }
}
