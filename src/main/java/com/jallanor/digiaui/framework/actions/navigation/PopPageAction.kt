/*
 * Describes the closing of the current page, with a result for the page that opened it;
 * PopPageProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.navigation

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Pops the current page with [result]; with [maybe] (true when absent) nothing happens on the
 * first page.
 */
data class PopPageAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val maybe: ExprOr<Boolean>? = null,
    val result: ExprOr<Any>? = null,
) : Action {
    override val actionType: ActionType = ActionType.NAVIGATE_BACK

    override fun toJson(): Map<String, Any?> =
        mapOf("type" to actionType.value, "maybe" to maybe?.toJson(), "result" to result?.toJson())

    companion object {
        /** Reads the keys maybe and result. */
        fun fromJson(json: Map<String, Any?>): PopPageAction =
            PopPageAction(maybe = ExprOr.fromValue(json["maybe"]), result = ExprOr.fromValue(json["result"]))
    }
}
