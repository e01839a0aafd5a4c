/*
 * Maps the config's alignment names to Compose alignments. Both spellings are accepted:
 * "topLeft" / "centerRight" and "topStart" / "centerEnd", in any letter case; "center" is the
 * middle.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.ui.Alignment

/** The alignment named [value], or null when the name is unknown. */
fun toComposeAlignment(value: String?): Alignment? =
    when (value?.lowercase()?.replace("left", "start")?.replace("right", "end")) {
        "topstart" -> Alignment.TopStart
        "topcenter" -> Alignment.TopCenter
        "topend" -> Alignment.TopEnd
        "centerstart" -> Alignment.CenterStart
        "center" -> Alignment.Center
        "centerend" -> Alignment.CenterEnd
        "bottomstart" -> Alignment.BottomStart
        "bottomcenter" -> Alignment.BottomCenter
        "bottomend" -> Alignment.BottomEnd
        else -> null
    }
