/*
 * Describes the opening of a page of the config with arguments, and the flow that receives the
 * result the page is closed with; GotoPageProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.navigation

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Opens page [pageId] with [args] (values may hold expressions); [onResult] runs with the variable
 * `result` when the page pops.
 */
data class GotoPageAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val pageId: ExprOr<String>?,
    val args: Map<String, Any?>? = null,
    val onResult: ActionFlow? = null,
) : Action {
    override val actionType: ActionType = ActionType.NAVIGATE_TO_PAGE

    override fun toJson(): Map<String, Any?> =
        mapOf("type" to actionType.value, "pageId" to pageId?.toJson(), "args" to args, "onResult" to onResult?.toJson())

    companion object {
        /** Reads the keys pageId, args and onResult. */
        fun fromJson(json: Map<String, Any?>): GotoPageAction = GotoPageAction(
            pageId = ExprOr.fromValue(json["pageId"]),
            args = _toJsonLike(json["args"]),
            onResult = ActionFlow.fromJson(_toJsonLike(json["onResult"])),
        )
    }
}
