/*
 * Base for running one action type: the suspend execute receives the action, optional scope, state
 * and resource contexts plus an id, and returns an untyped result.
 */
package com.jallanor.digiaui.framework.actions.base

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

abstract class ActionProcessor<T : Action> {
    abstract suspend fun execute(
        context: Context,
        action: T,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any?
}
