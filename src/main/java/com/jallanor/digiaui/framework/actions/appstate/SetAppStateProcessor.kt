/*
 * Writes a SetAppStateAction's values, evaluated in the action's scope, into the app state
 * (DUIAppState), which stores persisted values and tells its readers.
 */
package com.jallanor.digiaui.framework.actions.appstate

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.appstate.DUIAppState

/**
 * Runs set-app-state actions.
 */
class SetAppStateProcessor : ActionProcessor<SetAppStateAction>() {
    override suspend fun execute(
        context: Context,
        action: SetAppStateAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        for (update in action.updates) {
            // The app state holds no nulls (DUIAppState.update takes a value), so a null result
            // leaves the value as it is.
            val value = update.newValue?.deepEvaluate(scopeContext) ?: continue
            DUIAppState.instance.update(update.stateName, value)
        }
        return null
    }
}
