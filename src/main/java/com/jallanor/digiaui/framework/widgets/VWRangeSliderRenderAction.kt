/*
 * Gives range slider code a plain function that hands an action flow, with its state, resources
 * and scope, to the render payload for execution.
 */
package com.jallanor.digiaui.framework.widgets

import android.content.Context
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.state.StateContext

// Runs a RangeSlider action through the render payload
internal fun executeRangeSliderAction(
    payload: RenderPayload,
    context: Context,
    action: ActionFlow,
    actionExecutor: ActionExecutor,
    stateContext: StateContext,
    resources: UIResources,
    scopeContext: DefaultScopeContext
) {
    // Every argument is passed through unchanged and in the same order, and nothing is returned.
    payload.executeAction(context, action, actionExecutor, stateContext, resources, scopeContext)
}
