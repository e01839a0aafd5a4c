/*
 * Hands a FireEventAction's events to AnalyticsHandler, which evaluates their payloads in the
 * action's scope and delivers them to the app's DUIAnalytics.
 */
package com.jallanor.digiaui.framework.actions.fireevent

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.analytics.AnalyticsHandler

/**
 * Runs fire-event actions.
 */
class FireEventProcessor : ActionProcessor<FireEventAction>() {
    override suspend fun execute(
        context: Context,
        action: FireEventAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        AnalyticsHandler.execute(context, action.events, scopeContext)
        return null
    }
}
