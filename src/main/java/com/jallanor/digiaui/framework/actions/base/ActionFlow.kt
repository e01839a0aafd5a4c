/*
 * Holds an ordered list of actions plus an inkWell flag, and converts it to and from JSON with the
 * actions under the "steps" key. Parsing passes each map entry to ActionFactory and drops every
 * entry that isn't a map.
 */
package com.jallanor.digiaui.framework.actions.base

import com.jallanor.digiaui.framework.actions.ActionFactory
import com.jallanor.digiaui.utils.Logger
import com.jallanor.digiaui.utils.isDebugMode

data class ActionFlow(
    val actions: List<Action>,
    val inkWell: Boolean = true
) {
    fun toJson(): Map<String, Any?> = mapOf(
        "steps" to actions.map { it.toJson() },
        "inkWell" to inkWell,
    )

    companion object {
        fun fromJson(json: Map<String, Any?>?): ActionFlow? {
            if (json == null) return null

            // A missing or non-boolean inkWell defaults to true.
            val inkWell = json["inkWell"] as? Boolean ?: true
            val actionsList = json["steps"] as? List<*> ?: emptyList<Any?>()
            val actions = actionsList.mapNotNull { actionJson ->
                // Non-map entries are skipped; in debug mode the failed cast is logged
                val jsonMap = if (actionJson is Map<*, *>) {
                    actionJson
                } else {
                    // Null entries are skipped silently; only non-null entries that are not maps
                    // are logged.
                    if (isDebugMode() && actionJson != null) {
                        Logger.error(
                            "CastError when trying to cast $actionJson to ${Map::class}",
                            "FunctionalUtil",
                            TypeCastException()
                        )
                    }
                    null
                }
                @Suppress("UNCHECKED_CAST")
                jsonMap?.let { ActionFactory.fromJson(it as Map<String, Any?>) }
            }

            // A flow with no parsed actions, such as {"steps": [42]}, gives null rather than an
            // empty flow.
            if (actions.isEmpty()) return null

            return ActionFlow(actions, inkWell)
        }

        // Factory methods
        fun empty() = ActionFlow(emptyList())
    }
}
