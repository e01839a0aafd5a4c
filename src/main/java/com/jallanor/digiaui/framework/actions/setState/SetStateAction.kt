/*
 * Describes a write of one or more values into the page or component state, with whether the
 * state's rebuild version is raised; SetStateProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.setState

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Sets each of [updates] in the state; [rebuild] (true when absent) raises its version.
 */
data class SetStateAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val updates: List<StateUpdate>,
    val rebuild: ExprOr<Boolean>? = null,
) : Action {
    override val actionType: ActionType = ActionType.SET_STATE

    override fun toJson(): Map<String, Any?> =
        mapOf("type" to actionType.value, "updates" to updates.map { it.toJson() }, "rebuild" to rebuild?.toJson())

    companion object {
        /** Reads the keys updates and rebuild. */
        fun fromJson(json: Map<String, Any?>): SetStateAction = SetStateAction(
            updates = StateUpdate.listFromJson(json["updates"]),
            rebuild = ExprOr.fromValue(json["rebuild"]),
        )
    }
}
