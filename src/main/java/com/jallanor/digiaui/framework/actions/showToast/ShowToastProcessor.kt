/*
 * Shows a ShowToastAction's message, evaluated in the action's scope, in a short Android toast.
 */
package com.jallanor.digiaui.framework.actions.showToast

import android.widget.Toast
import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

/**
 * Runs show-toast actions; an empty message shows nothing.
 */
class ShowToastProcessor : ActionProcessor<ShowToastAction>() {
    override suspend fun execute(
        context: Context,
        action: ShowToastAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val message = action.message?.deepEvaluate(scopeContext)?.toString()
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return null
    }
}
