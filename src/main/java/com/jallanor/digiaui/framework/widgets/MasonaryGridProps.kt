/*
 * Props of the masonry grid widget, read from its JSON: the data source whose items become tiles,
 * a scroll controller, shrink-wrapping, scrolling, the number of columns and the spacings.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil

/**
 * Props of [VWMasonaryGrid].
 */
data class MasonaryGridProps(
    val dataSource: ExprOr<*>? = null,
    val controller: ExprOr<*>? = null,
    val shrinkWrap: Boolean? = null,
    val allowScroll: Boolean? = null,
    val crossAxisCount: Int = 2,
    val crossAxisSpacing: Double = 0.0,
    val mainAxisSpacing: Double = 0.0,
) {
    companion object {
        /** Reads the keys named as the fields; two columns and no spacing by default. */
        fun fromJson(json: Map<String, Any?>): MasonaryGridProps = MasonaryGridProps(
            dataSource = ExprOr.fromJson<Any>(json["dataSource"]),
            controller = ExprOr.fromJson<Any>(json["controller"]),
            shrinkWrap = NumUtil.toBool(json["shrinkWrap"]),
            allowScroll = NumUtil.toBool(json["allowScroll"]),
            crossAxisCount = NumUtil.toInt(json["crossAxisCount"]) ?: 2,
            crossAxisSpacing = NumUtil.toDouble(json["crossAxisSpacing"]) ?: 0.0,
            mainAxisSpacing = NumUtil.toDouble(json["mainAxisSpacing"]) ?: 0.0,
        )
    }
}
