/*
 * Opens an OpenUrlAction's URL, evaluated in the action's scope, with an ACTION_VIEW intent in the
 * app that handles it.
 */
package com.jallanor.digiaui.framework.actions.openUrl

import android.content.Intent
import android.net.Uri
import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

/**
 * Runs open-URL actions; an empty URL opens nothing.
 */
class OpenUrlProcessor : ActionProcessor<OpenUrlAction>() {
    override suspend fun execute(
        context: Context,
        action: OpenUrlAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val url = action.url?.deepEvaluate(scopeContext)?.toString()
        if (url.isNullOrEmpty()) return null
        // Widgets pass the application context, which can start an activity only in a new task.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return null
    }
}
