/*
 * Opens a GotoPageAction's page through NavigationManager, with the page id and arguments
 * evaluated in the action's scope; when the page pops, the action's onResult flow runs in the
 * caller's scope with the variable result.
 */
package com.jallanor.digiaui.framework.actions.navigation

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.navigation.NavigationManager
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Runs navigate-to-page actions.
 */
class GotoPageProcessor : ActionProcessor<GotoPageAction>() {
    override suspend fun execute(
        context: Context,
        action: GotoPageAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val pageId = action.pageId?.evaluate<String>(scopeContext) ?: throw IllegalArgumentException("The action names no page")
        val args = _toJsonLike(evaluateNestedExpressions(action.args, scopeContext))
        val onResult = action.onResult?.let { flow ->
            { result: Any? ->
                val scope = DefaultScopeContext(variables = mapOf("result" to result), enclosing = scopeContext)
                ActionExecutor().execute(context, flow, scope, stateContext, resourcesProvider)
                Unit
            }
        }
        NavigationManager.openPage(pageId, args, onResult)
        return null
    }
}
