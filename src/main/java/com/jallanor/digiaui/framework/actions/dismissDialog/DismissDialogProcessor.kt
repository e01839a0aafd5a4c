/*
 * Runs a dismiss-dialog action by asking the dialog manager of the shared JallanorUIManager instance
 * to dismiss. It ignores every parameter, including the action itself.
 */
package com.jallanor.digiaui.framework.actions.dismissDialog

import android.content.Context
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.init.JallanorUIManager

class DismissDialogProcessor :
    ActionProcessor<DismissDialogAction>() {
    override suspend fun execute(
        context: Context,
        action: DismissDialogAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any? {
        // When no dialog manager is set, nothing happens and the method still returns null.
        JallanorUIManager.getInstance().dialogManager?.dismiss()
        return null
    }
}
