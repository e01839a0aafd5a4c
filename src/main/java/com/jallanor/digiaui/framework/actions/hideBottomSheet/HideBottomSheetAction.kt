/*
 * Describes the closing of the bottom sheet shown now; HideBottomSheetProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.hideBottomSheet

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Hides the bottom sheet.
 */
data class HideBottomSheetAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
) : Action {
    override val actionType: ActionType = ActionType.HIDE_BOTTOM_SHEET

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value)

    companion object {
        /** Reads no key: the action has no data. */
        @Suppress("UNUSED_PARAMETER")
        fun fromJson(json: Map<String, Any?>): HideBottomSheetAction = HideBottomSheetAction()
    }
}
