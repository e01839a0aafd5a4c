/*
 * Models a clipboard-copy action whose text is an ExprOr, either a literal or an expression that a
 * processor resolves later, and converts it to and from a map keyed by "type" and "message".
 */
package com.jallanor.digiaui.framework.actions.CopyToClipboard

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

data class CopyToClipboardAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val message: ExprOr<String>?
): Action {
    override val actionType: ActionType = ActionType.COPY_TO_CLIPBOARD

    /**
     * Only type and message are written, and actionId and disableActionIf are left out of the map.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
           "type" to actionType.value,
            "message" to message?.toJson()
        )
    }

    companion object {
        /**
         * Reads only "message", so the built action always has null actionId and disableActionIf.
         */
        fun fromJson(json: Map<String, Any?>): CopyToClipboardAction {
            return CopyToClipboardAction(
                message = ExprOr.fromValue(json["message"])
            )
        }
    }
}
