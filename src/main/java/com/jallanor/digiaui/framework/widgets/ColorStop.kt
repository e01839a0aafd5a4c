/*
 * Reads a color and stop from a JSON map; the color stays untyped while the stop is converted to a
 * Double by NumUtil.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.utils.NumUtil

data class ColorStop(
    val color: Any? = null,
    val stop: Double? = null
) {
    companion object {
        fun fromJson(json: Map<String, Any?>): ColorStop {
            return ColorStop(
                color = json["color"],
                stop = NumUtil.toDouble(json["stop"])
            )
        }
    }
}
