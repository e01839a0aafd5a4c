/*
 * Expression scope that resolves names against a StateContext before falling back to its own
 * variables and the enclosing scope chain, so expressions can read a whole state snapshot or
 * single state keys.
 */
package com.jallanor.digiaui.framework.state

import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expr.ScopeContext

class StateScopeContext(
    private val state: StateContext,
    variables: Map<String, Any?> = emptyMap(),
    enclosing: ScopeContext? = null,
) : DefaultScopeContext(
    name = state.namespace ?: "",
    variables = variables,
    enclosing = enclosing,
) {
    /**
     * Intercepts state and local-name lookups to return the snapshot map
     * directly.
     *
     * Interception order:
     *  1. "state" / name  → snapshot map
     *  2. local keys      → value held by the StateContext when it contains the key
     *  3. super.getValue  → lookup in the default scope chain
     */
    override fun getValue(key: String): Pair<Boolean, Any?> = when {
        key == "state" || key == name -> true to state.snapshot()
        // State keys are checked before super.getValue, so a state key shadows a variable of the
        // same name passed in here or defined in an enclosing scope.
        state.containsKey(key) -> true to state.get(key)
        else -> super.getValue(key)
    }
}
