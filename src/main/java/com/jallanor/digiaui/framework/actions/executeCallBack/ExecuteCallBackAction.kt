/*
 * Describes the running of an action flow that the scope holds, such as one a component receives
 * as an argument from its caller; ExecuteCallBackProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.executeCallBack

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Runs the action flow that [callback] gives (an expression naming it, or the flow itself), with
 * [args] (values may hold expressions) as variables of its scope.
 */
data class ExecuteCallBackAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val callback: ExprOr<Any>?,
    val args: Map<String, Any?>? = null,
) : Action {
    override val actionType: ActionType = ActionType.EXECUTE_CALLBACK

    override fun toJson(): Map<String, Any?> =
        mapOf("type" to actionType.value, "callback" to callback?.toJson(), "args" to args)

    companion object {
        /** Reads the keys callback and args. */
        fun fromJson(json: Map<String, Any?>): ExecuteCallBackAction =
            ExecuteCallBackAction(callback = ExprOr.fromValue(json["callback"]), args = _toJsonLike(json["args"]))
    }
}
