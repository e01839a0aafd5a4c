/*
 * Shares a ShareAction's text, evaluated in the action's scope, through the system's chooser of an
 * ACTION_SEND intent.
 */
package com.jallanor.digiaui.framework.actions.share

import android.content.Intent
import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

/**
 * Runs share actions; an empty message shares nothing.
 */
class ShareProcessor : ActionProcessor<ShareAction>() {
    override suspend fun execute(
        context: Context,
        action: ShareAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val message = action.message?.deepEvaluate(scopeContext)?.toString()
        if (message.isNullOrEmpty()) return null
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
        action.subject?.deepEvaluate(scopeContext)?.toString()?.let { send.putExtra(Intent.EXTRA_SUBJECT, it) }
        // Widgets pass the application context, which can start an activity only in a new task.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return null
    }
}
