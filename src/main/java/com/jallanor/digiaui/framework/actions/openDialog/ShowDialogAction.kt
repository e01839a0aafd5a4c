/*
 * Describes the showing of a component of the config as a dialog; ShowDialogProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.openDialog

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Shows component [componentId] with [args] (values may hold expressions) in a dialog that a tap
 * outside dismisses when [barrierDismissible].
 */
data class ShowDialogAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val componentId: String,
    val args: Map<String, Any?>? = null,
    val barrierDismissible: Boolean = true,
) : Action {
    override val actionType: ActionType = ActionType.SHOW_DIALOG

    override fun toJson(): Map<String, Any?> = mapOf(
        "type" to actionType.value,
        "componentId" to componentId,
        "args" to args,
        "barrierDismissible" to barrierDismissible,
    )

    companion object {
        /** Reads the keys componentId, args and barrierDismissible. */
        fun fromJson(json: Map<String, Any?>): ShowDialogAction = ShowDialogAction(
            componentId = json["componentId"] as? String ?: "",
            args = _toJsonLike(json["args"]),
            barrierDismissible = json["barrierDismissible"] as? Boolean ?: true,
        )
    }
}
