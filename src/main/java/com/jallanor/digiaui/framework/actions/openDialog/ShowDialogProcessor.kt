/*
 * Shows a ShowDialogAction's component, with its arguments evaluated in the action's scope,
 * through the running SDK's DialogManager.
 */
package com.jallanor.digiaui.framework.actions.openDialog

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.dialog.DialogRequest
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Runs show-dialog actions.
 */
class ShowDialogProcessor : ActionProcessor<ShowDialogAction>() {
    override suspend fun execute(
        context: Context,
        action: ShowDialogAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        // Expressions nested in the argument values are evaluated in the action's scope here, so
        // the component receives values as they stand when the action runs, not expressions.
        val args = _toJsonLike(evaluateNestedExpressions(action.args, scopeContext))
        // With no dialog manager, the safe call shows nothing and no error is raised.
        // barrierDismissible is passed as parsed, so it is true when the config leaves it out.
        JallanorUIManager.getInstance().dialogManager?.show(DialogRequest(action.componentId, args, action.barrierDismissible))
        // The action returns right after asking for the dialog, so the flow does not wait for the
        // dialog to close.
        return null
    }
}
