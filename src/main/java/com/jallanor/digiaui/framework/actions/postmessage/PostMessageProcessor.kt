/*
 * Sends a PostMessageAction's payload, its expressions evaluated in the action's scope, to the
 * app's MessageBus (the one JallanorUIApp was given).
 */
package com.jallanor.digiaui.framework.actions.postmessage

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.message.Message
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Runs post-message (and call-external-method) actions; without a bus the message is dropped.
 */
class PostMessageProcessor : ActionProcessor<PostMessageAction>() {
    override suspend fun execute(
        context: Context,
        action: PostMessageAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        val payload = evaluateNestedExpressions(action.payload, scopeContext)
        JallanorUIManager.getInstance().messageBus?.send(Message(action.name, payload, context))
        return null
    }
}
