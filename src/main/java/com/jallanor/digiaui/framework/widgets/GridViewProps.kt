/*
 * Props of the grid view widget, read from its JSON: the data source whose items become cells, a
 * scroll controller, shrink-wrapping, the number of cells across, the spacings along and across
 * the scroll axis, the scroll direction and whether the user may scroll.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil

/**
 * Props of [VWGridView].
 */
data class GridViewProps(
    val dataSource: ExprOr<*>? = null,
    val controller: ExprOr<*>? = null,
    val shrinkWrap: Boolean? = null,
    val crossAxisCount: Int? = null,
    val mainAxisSpacing: Float? = null,
    val crossAxisSpacing: Float? = null,
    val scrollDirection: String? = null,
    val allowScroll: Boolean? = null,
) {
    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): GridViewProps = GridViewProps(
            dataSource = ExprOr.fromJson<Any>(json["dataSource"]),
            controller = ExprOr.fromJson<Any>(json["controller"]),
            shrinkWrap = NumUtil.toBool(json["shrinkWrap"]),
            crossAxisCount = NumUtil.toInt(json["crossAxisCount"]),
            mainAxisSpacing = NumUtil.toFloat(json["mainAxisSpacing"]),
            crossAxisSpacing = NumUtil.toFloat(json["crossAxisSpacing"]),
            scrollDirection = json["scrollDirection"] as? String,
            allowScroll = NumUtil.toBool(json["allowScroll"]),
        )
    }
}
