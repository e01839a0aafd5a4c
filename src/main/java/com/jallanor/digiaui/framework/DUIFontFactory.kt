/*
 * The app's source of fonts: text styles of the config name a font family, and the factory the
 * app hands to the SDK turns that name into a Compose FontFamily.
 */
package com.jallanor.digiaui.framework

import androidx.compose.ui.text.font.FontFamily

/**
 * Supplies font families by name.
 */
interface DUIFontFactory {
    /** The family named [name], or null to keep the default. */
    fun getFontFamily(name: String): FontFamily?
}
