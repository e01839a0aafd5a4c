/*
 * Describes a pause of the action flow for a number of milliseconds (a literal or an expression);
 * DelayProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.delay

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Waits [durationInMs] before the flow's next action.
 */
data class DelayAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val durationInMs: ExprOr<Int>?,
) : Action {
    override val actionType: ActionType = ActionType.DELAY

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "durationInMs" to durationInMs?.toJson())

    companion object {
        /** Reads the key durationInMs. */
        fun fromJson(json: Map<String, Any?>): DelayAction = DelayAction(durationInMs = ExprOr.fromValue(json["durationInMs"]))
    }
}
