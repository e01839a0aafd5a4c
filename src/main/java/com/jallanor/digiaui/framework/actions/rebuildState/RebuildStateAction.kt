/*
 * Describes a rebuild of the page or component state without changing a value; RebuildStateProcessor
 * runs it.
 */
package com.jallanor.digiaui.framework.actions.rebuildState

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Raises the state's rebuild version, so what depends on it runs again.
 */
data class RebuildStateAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
) : Action {
    override val actionType: ActionType = ActionType.REBUILD_STATE

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value)

    companion object {
        /** Reads no key: the action has no data. */
        @Suppress("UNUSED_PARAMETER")
        fun fromJson(json: Map<String, Any?>): RebuildStateAction = RebuildStateAction()
    }
}
