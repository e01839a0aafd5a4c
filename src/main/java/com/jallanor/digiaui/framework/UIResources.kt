/*
 * The resources that widgets draw with: the app's icons, images and font factory (handed over by
 * DUIFactory.initialize) and the config's named colours and text styles. Widgets read them through
 * LocalUIResources and the render payload.
 */
package com.jallanor.digiaui.framework

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle

/**
 * Named resources for rendering; every map may be absent.
 */
class UIResources(
    val icons: Map<String, ImageVector>? = null,
    val images: Map<String, ImageBitmap>? = null,
    val textStyles: Map<String, TextStyle>? = null,
    val colors: Map<String, Color?>? = null,
    val fontFactory: DUIFontFactory? = null,
)
