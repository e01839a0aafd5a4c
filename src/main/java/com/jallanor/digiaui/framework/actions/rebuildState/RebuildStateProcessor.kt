/*
 * Raises the rebuild version of the state the action runs in, so its scope draws again.
 */
package com.jallanor.digiaui.framework.actions.rebuildState

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

/**
 * Runs rebuild-state actions; without a state nothing happens.
 */
class RebuildStateProcessor : ActionProcessor<RebuildStateAction>() {
    override suspend fun execute(
        context: Context,
        action: RebuildStateAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        stateContext?.rebuild()
        return null
    }
}
