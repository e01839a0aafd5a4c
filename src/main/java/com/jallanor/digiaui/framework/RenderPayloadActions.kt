/*
 * Runs action flows from widgets in a render payload's scope, through the ActionExecutor.
 */
package com.jallanor.digiaui.framework

import android.content.Context
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import kotlinx.coroutines.Job

/**
 * Runs [actionFlow] with [actionExecutor], with [scopeContext] (such as an event's values)
 * chained in front of this payload's scope. Returns the running job; null when there is no
 * flow or executor.
 */
fun RenderPayload.executeAction(
    context: Context,
    actionFlow: ActionFlow?,
    actionExecutor: ActionExecutor?,
    stateContext: StateContext?,
    uiResources: UIResources?,
    scopeContext: ScopeContext?,
): Job? {
    if (actionFlow == null) return null
    return actionExecutor?.execute(context, actionFlow, chainExprContext(scopeContext), stateContext, uiResources ?: resources)
}
