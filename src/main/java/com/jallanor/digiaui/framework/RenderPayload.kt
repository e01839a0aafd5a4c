/*
 * What a node renders with: the expression scope it sees, the resources it draws with, and the
 * refNames of the nodes above it. Widgets derive payloads for their children (a list item's scope
 * chained onto this one) and evaluate props in this scope. Action flows run with it through
 * executeAction (RenderPayloadActions.kt).
 */
package com.jallanor.digiaui.framework

import androidx.compose.runtime.Composable
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.state.LocalStateContextProvider

/**
 * Render context handed down the node tree.
 */
class RenderPayload(
    val scopeContext: ScopeContext? = null,
    val resources: UIResources = UIResources(),
    /** refNames of the enclosing nodes, outermost first. */
    val widgetHierarchy: List<String> = emptyList(),
) {
    /** This payload one level deeper, under the node named [refName]. */
    fun withExtendedHierarchy(refName: String): RenderPayload =
        RenderPayload(scopeContext, resources, widgetHierarchy + refName)

    /**
     * A scope that looks names up in [context] (and its own enclosing chain) first and then in
     * this payload's scope; this payload's scope when [context] is null.
     */
    fun chainExprContext(context: ScopeContext?): ScopeContext? {
        val outer = scopeContext ?: return context
        if (context == null) return outer
        // A wrapper rather than a change to context, so a context reused across renders never
        // links to itself.
        return object : DefaultScopeContext(name = context.name, enclosing = outer) {
            override fun getValue(key: String): Pair<Boolean, Any?> =
                context.getValue(key).takeIf { it.first } ?: super.getValue(key)
        }
    }

    /** This payload with [context] chained in front of its scope. */
    fun copyWithChainedContext(context: ScopeContext): RenderPayload =
        RenderPayload(chainExprContext(context), resources, widgetHierarchy)

    /** [expr] evaluated in this payload's scope and converted to [T]; null when absent or failing. */
    inline fun <reified T> eval(expr: ExprOr<*>?): T? = expr?.evaluate<T>(scopeContext)

    /** Same as [eval]. */
    inline fun <reified T> evalExpr(expr: ExprOr<*>?): T? = eval<T>(expr)

    /**
     * [eval] that also subscribes the composition to the page state the expression reads, so the
     * caller recomposes when that state changes.
     */
    @Composable
    inline fun <reified T> evalObserve(expr: ExprOr<*>?): T? {
        val stateContext = LocalStateContextProvider.current ?: return eval<T>(expr)
        stateContext.startTracking()
        val result = eval<T>(expr)
        stateContext.stopTracking().forEach { stateContext.observe(it) }
        return result
    }
}
