/*
 * Bundles a shadow's color, blur radius, spread radius and offset into one immutable value.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class BoxShadowData(
    val color: Color,
    val blurRadius: Dp,
    val spreadRadius: Dp,
    val offset: Offset
)
