/*
 * Describes the action that closes a dialog and carries no payload beyond its optional id and
 * disable condition.
 */
package com.jallanor.digiaui.framework.actions.dismissDialog

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

data class DismissDialogAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null
) : Action {
    override val actionType: ActionType = ActionType.DISMISS_DIALOG

    override fun toJson(): Map<String, Any> {
        // Writes only the type tag, so actionId and disableActionIf are not serialized.
        return mapOf("type" to actionType.value)
    }

    companion object {
        fun fromJson(json: Map<String, Any?>): DismissDialogAction {
            // Ignores the json map, so a round trip always yields null actionId and
            // disableActionIf.
            return DismissDialogAction()
        }
    }
}
