/*
 * The lookup side of the expression engine: Expression.eval resolves every bare name of an
 * expression through the ExprContext it is given. Scope contexts of the UI SDK implement it.
 */
package com.jallanor.digiaexpr.context

/**
 * Resolves names for [com.jallanor.digiaexpr.Expression.eval].
 */
interface ExprContext {
    /**
     * Looks [key] up. Returns `true to value` when the name is defined (the value may be null) and
     * `false to null` when nothing defines it, which makes the evaluation fail.
     */
    fun getValue(key: String): Pair<Boolean, Any?>
}
