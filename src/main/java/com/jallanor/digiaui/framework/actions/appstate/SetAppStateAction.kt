/*
 * Describes a write of one or more app state values (declared in the config's appState);
 * SetAppStateProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.appstate

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.actions.setState.StateUpdate
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Sets each of [updates] in the app state.
 */
data class SetAppStateAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val updates: List<StateUpdate>,
) : Action {
    override val actionType: ActionType = ActionType.SET_APP_STATE

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "updates" to updates.map { it.toJson() })

    companion object {
        /** Reads the key updates. */
        fun fromJson(json: Map<String, Any?>): SetAppStateAction =
            SetAppStateAction(updates = StateUpdate.listFromJson(json["updates"]))
    }
}
