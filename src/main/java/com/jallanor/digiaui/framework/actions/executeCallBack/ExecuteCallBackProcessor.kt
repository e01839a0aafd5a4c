/*
 * Runs the action flow that an ExecuteCallBackAction's callback gives in the action's scope, with
 * the action's arguments as variables, and waits for it to finish.
 */
package com.jallanor.digiaui.framework.actions.executeCallBack

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Runs execute-callback actions; a callback that gives no action flow runs nothing.
 */
class ExecuteCallBackProcessor : ActionProcessor<ExecuteCallBackAction>() {
    override suspend fun execute(
        context: Context,
        action: ExecuteCallBackAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val flow = ActionFlow.fromJson(_toJsonLike(action.callback?.evaluate<Any>(scopeContext))) ?: return null
        val args = _toJsonLike(evaluateNestedExpressions(action.args, scopeContext)).orEmpty()
        ActionExecutor().execute(context, flow, DefaultScopeContext(variables = args, enclosing = scopeContext), stateContext, resourcesProvider).join()
        return null
    }
}
