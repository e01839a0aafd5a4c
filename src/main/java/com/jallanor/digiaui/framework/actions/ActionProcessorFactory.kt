/*
 * Maps an action's type to the processor that runs it. Each call to getProcessor builds a new
 * processor instance, so processors share no state between actions. Only the control-object
 * processor receives the registry passed in; every other processor is built with no arguments.
 */
package com.jallanor.digiaui.framework.actions

import com.jallanor.digiaui.framework.actions.ControlObject.ControlObjectProcessor
import com.jallanor.digiaui.framework.actions.CopyToClipboard.CopyToClipboardProcessor
import com.jallanor.digiaui.framework.actions.appstate.SetAppStateProcessor
import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.actions.callRestApi.CallRestApiProcessor
import com.jallanor.digiaui.framework.actions.delay.DelayProcessor
import com.jallanor.digiaui.framework.actions.dismissDialog.DismissDialogProcessor
import com.jallanor.digiaui.framework.actions.executeCallBack.ExecuteCallBackProcessor
import com.jallanor.digiaui.framework.actions.fireevent.FireEventProcessor
import com.jallanor.digiaui.framework.actions.hideBottomSheet.HideBottomSheetProcessor
import com.jallanor.digiaui.framework.actions.navigation.GotoPageProcessor
import com.jallanor.digiaui.framework.actions.navigation.PopPageProcessor
import com.jallanor.digiaui.framework.actions.openDialog.ShowDialogProcessor
import com.jallanor.digiaui.framework.actions.openUrl.OpenUrlProcessor
import com.jallanor.digiaui.framework.actions.postmessage.PostMessageProcessor
import com.jallanor.digiaui.framework.actions.rebuildState.RebuildStateProcessor
import com.jallanor.digiaui.framework.actions.setState.SetStateProcessor
import com.jallanor.digiaui.framework.actions.share.ShareProcessor
import com.jallanor.digiaui.framework.actions.showBottomSheet.ShowBottomSheetProcessor
import com.jallanor.digiaui.framework.actions.showToast.ShowToastProcessor
import com.jallanor.digiaui.framework.datatype.methodbinding.MethodBindingRegistry

class ActionProcessorFactory {
    /**
     * The registry must be passed on every call, even though only CONTROL_OBJECT uses it. The
     * result is typed ActionProcessor<*>, so the caller must pair it with the matching action
     * subtype: a CONTROL_OBJECT action yields a ControlObjectProcessor, which expects a
     * ControlObjectAction.
     */
    fun getProcessor(action: Action, registry: MethodBindingRegistry): ActionProcessor<*> {
        return when (action.actionType) {
            ActionType.SHOW_TOAST -> ShowToastProcessor()
            ActionType.SET_STATE -> SetStateProcessor()
            ActionType.REBUILD_STATE -> RebuildStateProcessor()
            ActionType.CALL_REST_API -> CallRestApiProcessor()
            ActionType.OPEN_URL -> OpenUrlProcessor()
            ActionType.HIDE_BOTTOM_SHEET -> HideBottomSheetProcessor()
            ActionType.NAVIGATE_BACK -> PopPageProcessor()
            ActionType.NAVIGATE_TO_PAGE -> GotoPageProcessor()
            // The registry is handed over so the processor can invoke the named method on the
            // object it resolves.
            ActionType.CONTROL_OBJECT -> ControlObjectProcessor(registry)
            ActionType.SHOW_BOTTOM_SHEET -> ShowBottomSheetProcessor()
            ActionType.DISMISS_DIALOG -> DismissDialogProcessor()
            ActionType.COPY_TO_CLIPBOARD -> CopyToClipboardProcessor()
            ActionType.SHARE_CONTENT -> ShareProcessor()
            ActionType.SHOW_DIALOG -> ShowDialogProcessor()
            ActionType.DELAY -> DelayProcessor()
            ActionType.FIRE_EVENT -> FireEventProcessor()
            ActionType.EXECUTE_CALLBACK -> ExecuteCallBackProcessor()
            // Any type not listed here reaches the else branch and fails with an
            // IllegalArgumentException that names the type, so a new ActionType needs its own
            // branch.
            ActionType.POST_MESSAGE -> PostMessageProcessor()
            ActionType.SET_APP_STATE -> SetAppStateProcessor()
            else -> throw IllegalArgumentException("Unsupported action type: ${action.actionType}")

        }
    }
}
