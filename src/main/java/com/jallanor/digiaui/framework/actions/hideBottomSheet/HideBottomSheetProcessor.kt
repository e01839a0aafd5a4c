/*
 * Hides the SDK's bottom sheet through the running SDK's BottomSheetManager.
 */
package com.jallanor.digiaui.framework.actions.hideBottomSheet

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Runs hide-bottom-sheet actions.
 */
class HideBottomSheetProcessor : ActionProcessor<HideBottomSheetAction>() {
    /**
     * The action's scope, state and resources go unused; the action finishes once dismiss has been
     * called and returns null.
     */
    override suspend fun execute(
        context: Context,
        action: HideBottomSheetAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        // The safe call means nothing is hidden when the manager has no bottom sheet manager, and
        // the action still ends without an error, so the flow goes on to its next action.
        JallanorUIManager.getInstance().bottomSheetManager?.dismiss()
        return null
    }
}
