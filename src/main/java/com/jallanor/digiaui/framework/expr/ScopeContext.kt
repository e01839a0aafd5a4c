/*
 * A named expression scope of the UI SDK: what widgets, actions and state hand to the expression
 * engine, so that expressions see page state, app state, list items and action results.
 */
package com.jallanor.digiaui.framework.expr

import com.jallanor.digiaexpr.context.ExprContext

/**
 * An [ExprContext] with a name; [DefaultScopeContext] is the usual implementation.
 */
interface ScopeContext : ExprContext {
    /** Name of the scope, such as a state namespace; may be empty. */
    val name: String
}
