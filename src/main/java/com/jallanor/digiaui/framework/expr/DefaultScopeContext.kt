/*
 * The usual expression scope: a name, its own variables and an enclosing scope. A name is looked
 * up in the variables first and then through the enclosing chain, so inner scopes shadow outer
 * ones. Subclasses (state, app state) override getValue to answer some names themselves.
 */
package com.jallanor.digiaui.framework.expr

/**
 * A [ScopeContext] holding [variables] and falling back to [enclosing].
 */
open class DefaultScopeContext(
    override val name: String = "",
    val variables: Map<String, Any?> = emptyMap(),
    val enclosing: ScopeContext? = null,
) : ScopeContext {

    override fun getValue(key: String): Pair<Boolean, Any?> =
        if (variables.containsKey(key)) true to variables[key] else enclosing?.getValue(key) ?: (false to null)
}
