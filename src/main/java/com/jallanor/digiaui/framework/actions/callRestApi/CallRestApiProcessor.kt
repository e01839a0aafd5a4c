/*
 * Calls a CallRestApiAction's API (from the DSL config's apis) through executeApiAction, with the
 * action's arguments evaluated in its scope, and runs the action's onSuccess or onError flow in
 * the action's scope with the variable response; the action ends when that flow has.
 */
package com.jallanor.digiaui.framework.actions.callRestApi

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.utils.executeApiAction
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Runs call-REST-API actions; returns the ApiResponse.
 */
class CallRestApiProcessor : ActionProcessor<CallRestApiAction>() {
    override suspend fun execute(
        context: Context,
        action: CallRestApiAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val api = JallanorUIManager.getInstance().jallanorUI.dslConfig.apis[action.apiId]
            ?: throw IllegalArgumentException("No API '${action.apiId}' in the config")
        val run = { flow: ActionFlow?, response: Map<String, Any?> ->
            val scope = DefaultScopeContext(variables = mapOf("response" to response), enclosing = scopeContext)
            flow?.let { ActionExecutor().execute(context, it, scope, stateContext, resourcesProvider) }
        }
        return executeApiAction(
            scopeContext,
            api,
            action.args,
            action.successCondition,
            onSuccess = { run(action.onSuccess, it) },
            onError = { run(action.onError, it) },
        )
    }
}
