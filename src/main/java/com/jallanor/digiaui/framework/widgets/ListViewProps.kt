/*
 * Props of the list view widget, read from its JSON: the data source whose items become rows, the
 * order and direction, shrink-wrapping, a scroll controller and the 1-based item to start at.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.utils.NumUtil

/**
 * Props of [VWListView].
 */
data class ListViewProps(
    val dataSource: Any? = null,
    val reverse: Boolean? = null,
    val scrollDirection: String? = null,
    val shrinkWrap: Boolean? = null,
    val scrollController: Any? = null,
    val initialScrollPosition: String? = null,
) {
    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): ListViewProps = ListViewProps(
            dataSource = json["dataSource"],
            reverse = NumUtil.toBool(json["reverse"]),
            scrollDirection = json["scrollDirection"] as? String,
            shrinkWrap = NumUtil.toBool(json["shrinkWrap"]),
            scrollController = json["scrollController"],
            initialScrollPosition = json["initialScrollPosition"]?.toString(),
        )
    }
}
