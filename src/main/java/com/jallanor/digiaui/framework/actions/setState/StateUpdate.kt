/*
 * One write of a set-state or set-app-state action: the state's name and its new value, a literal
 * or an expression.
 */
package com.jallanor.digiaui.framework.actions.setState

import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

/**
 * Sets state [stateName] to [newValue].
 */
data class StateUpdate(
    val stateName: String,
    val newValue: ExprOr<Any?>?,
) {
    /** This update as a map with the keys stateName and newValue. */
    fun toJson(): Map<String, Any?> = mapOf("stateName" to stateName, "newValue" to newValue?.toJson())

    companion object {
        /** Reads the keys stateName (empty when absent) and newValue. */
        fun fromJson(json: Map<String, Any?>): StateUpdate = StateUpdate(
            stateName = json["stateName"] as? String ?: "",
            newValue = ExprOr.fromValue(json["newValue"]),
        )

        /** The updates of an action's "updates" list; entries that are no maps are dropped. */
        fun listFromJson(value: Any?): List<StateUpdate> =
            _toList(value).orEmpty().mapNotNull { _toJsonLike(it)?.let(::fromJson) }
    }
}
