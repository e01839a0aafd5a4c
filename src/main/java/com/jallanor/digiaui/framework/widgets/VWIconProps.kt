/*
 * Props of the icon widget: the icon data ({"pack": "material", "key": name}), its size and its
 * colour (each a literal or an expression).
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Props of [VWIcon].
 */
data class VWIconProps(
    val iconData: Any? = null,
    val size: ExprOr<*>? = null,
    val color: ExprOr<*>? = null,
) {
    companion object {
        /** Reads the keys iconData, size and color. */
        fun fromJson(json: Map<String, Any?>): VWIconProps = VWIconProps(
            iconData = json["iconData"],
            size = ExprOr.fromJson<Any>(json["size"]),
            color = ExprOr.fromJson<Any>(json["color"]),
        )
    }
}
