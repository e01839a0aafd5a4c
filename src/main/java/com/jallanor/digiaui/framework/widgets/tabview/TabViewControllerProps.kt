/*
 * Parses tab view controller settings from a JSON-like map into nullable fields that default to
 * null and keep unevaluated expressions or an action flow.
 */
package com.jallanor.digiaui.framework.widgets.tabview

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr

data class TabViewControllerProps(
    val tabs: ExprOr<List<Any>>? = null,
    val initialIndex: ExprOr<Int>? = null,
    val onTabChange: ActionFlow? = null,
) {
companion object {
    fun fromJson(json: Map<String, Any>): TabViewControllerProps {
        // The tab list comes from the "dynamicList" key, and an onTabChange value that is not a
        // map is passed on as null.
        return TabViewControllerProps(
            tabs = ExprOr.fromJson(json["dynamicList"]),
            initialIndex = ExprOr.fromJson(json["initialIndex"]),
            onTabChange = ActionFlow.fromJson(json["onTabChange"] as? Map<String, Any>)
        )
    }
}
}
