/*
 * Shows a ShowBottomSheetAction's component, with its arguments evaluated in the action's scope,
 * through the running SDK's BottomSheetManager.
 */
package com.jallanor.digiaui.framework.actions.showBottomSheet

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.bottomsheet.BottomSheetRequest
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Runs show-bottom-sheet actions.
 */
class ShowBottomSheetProcessor : ActionProcessor<ShowBottomSheetAction>() {
    /**
     * Turns the action into a BottomSheetRequest. Expressions inside args are evaluated in the
     * action's scope, while the look fields are passed through unchanged.
     */
    override suspend fun execute(
        context: Context,
        action: ShowBottomSheetAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        // Built only to read the request's own defaults (maxHeightRatio 1f, useSafeArea true),
        // since the action's fields are nullable and the request's are not. For example, an action
        // without maxHeightRatio gets 1f.
        val defaults = BottomSheetRequest(action.componentId)
        // With no bottomSheetManager, the safe call skips show and also skips evaluating the
        // arguments, so nothing is shown.
        JallanorUIManager.getInstance().bottomSheetManager?.show(
            BottomSheetRequest(
                componentId = action.componentId,
                args = _toJsonLike(evaluateNestedExpressions(action.args, scopeContext)),
                borderRadius = action.borderRadius,
                borderColor = action.borderColor,
                borderWidth = action.borderWidth,
                maxHeightRatio = action.maxHeightRatio ?: defaults.maxHeightRatio,
                backgroundColor = action.backgroundColor,
                barrierColor = action.barrierColor,
                useSafeArea = action.useSafeArea ?: defaults.useSafeArea,
            ),
        )
        // The action gives its caller no value, whether or not a sheet was shown.
        return null
    }
}
