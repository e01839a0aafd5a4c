/*
 * Resolves expression lookups against app state values before falling back to the ordinary scope
 * chain: "appState" yields a fresh snapshot map, a value key yields its current value, and a
 * stream name yields its flow.
 */
package com.jallanor.digiaui.framework.appstate

import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expr.ScopeContext

internal class AppStateScopeContext(
    private val values: Map<String, ReactiveValue<Any?>>,
    variables: Map<String, Any?> = emptyMap(),
    enclosing: ScopeContext? = null,
) : DefaultScopeContext(
        name = "appState",
        variables = variables,
        enclosing = enclosing
    ) {
    override fun getValue(key: String): Pair<Boolean, Any?> {
        if (key == "appState") {
            // Flat map exposing each value under its key and its flow under its stream name
            val stateMap = mutableMapOf<String, Any?>()
            values.forEach { (k, v) ->
                stateMap[k] = v.value
                stateMap[v.streamName] = v.flow
            }
            return true to stateMap
        }

        // Value keys are checked before stream names, so a key equal to another value's stream
        // name resolves to that value.
        values[key]?.let {
            return true to it.value
        }

        // Linear scan over all values; the first value whose stream name matches wins.
        values.values.find { it.streamName == key }?.let {
            return true to it.flow
        }

        return super.getValue(key)
    }
}
