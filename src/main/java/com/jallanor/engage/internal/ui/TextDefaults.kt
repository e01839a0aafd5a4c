/*
 * Default text styling as a value type: size in sp, font weight, color, and alignment, which
 * defaults to start.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

internal data class TextDefaults(
    val sizeSp: Int,
    val weight: FontWeight,
    val color: Color,
    val align: TextAlign = TextAlign.Start,
)
