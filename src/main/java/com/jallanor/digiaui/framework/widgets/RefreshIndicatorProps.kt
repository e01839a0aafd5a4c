/*
 * Props of the refresh indicator widget, read from its JSON: the spinner and background colours,
 * where the spinner starts and settles, its stroke width, the trigger mode and the onRefresh
 * action.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWRefreshIndicator].
 */
data class RefreshIndicatorProps(
    val color: Any? = null,
    val backgroundColor: Any? = null,
    val displacement: ExprOr<*>? = null,
    val edgeOffset: ExprOr<*>? = null,
    val strokeWidth: ExprOr<*>? = null,
    val triggerMode: ExprOr<*>? = null,
    val onRefresh: ActionFlow? = null,
) {
    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): RefreshIndicatorProps = RefreshIndicatorProps(
            color = json["color"],
            backgroundColor = json["backgroundColor"],
            displacement = ExprOr.fromJson<Any>(json["displacement"]),
            edgeOffset = ExprOr.fromJson<Any>(json["edgeOffset"]),
            strokeWidth = ExprOr.fromJson<Any>(json["strokeWidth"]),
            triggerMode = ExprOr.fromJson<Any>(json["triggerMode"]),
            onRefresh = ActionFlow.fromJson(_toJsonLike(json["onRefresh"])),
        )
    }
}
