/*
 * Fixed Compose colors for survey text levels, surfaces and borders, kept as constants on one
 * internal singleton object.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.ui.graphics.Color

/** Internal UI color tokens (neutral palette). */
internal object SurveyTokens {
    val TextPrimary = Color(0xFF1A1D24)
    val TextSecondary = Color(0xFF55606E)
    val TextTertiary = Color(0xFF8A93A1)
    val Surface = Color(0xFFFFFFFF)
    val SurfaceSunken = Color(0xFFF4F5F8)
    val Border = Color(0xFFE4E6EB)
    val BorderStrong = Color(0xFFCDD2DA)
}
