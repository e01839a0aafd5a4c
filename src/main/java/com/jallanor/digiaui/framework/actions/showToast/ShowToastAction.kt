/*
 * Describes a short Android toast showing a message (a literal or an expression); ShowToastProcessor
 * runs it.
 */
package com.jallanor.digiaui.framework.actions.showToast

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Shows [message] in a toast.
 */
data class ShowToastAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val message: ExprOr<String>?,
) : Action {
    override val actionType: ActionType = ActionType.SHOW_TOAST

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "message" to message?.toJson())

    companion object {
        /** Reads the key message. */
        fun fromJson(json: Map<String, Any?>): ShowToastAction = ShowToastAction(message = ExprOr.fromValue(json["message"]))
    }
}
