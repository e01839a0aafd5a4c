/*
 * Turns one JSON action map into a typed Action. The "type" string picks an ActionType, and the
 * "data" map goes to that type's own fromJson. The parsed top-level disableActionIf is then
 * attached to the result, and ActionExecutor evaluates it before running the action. The result is
 * null when the type is missing, is not a String, is rejected by ActionType.fromString, or has no
 * branch in the when.
 */
package com.jallanor.digiaui.framework.actions

import com.jallanor.digiaui.framework.actions.ControlObject.ControlObjectAction
import com.jallanor.digiaui.framework.actions.CopyToClipboard.CopyToClipboardAction
import com.jallanor.digiaui.framework.actions.appstate.SetAppStateAction
import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.actions.callRestApi.CallRestApiAction
import com.jallanor.digiaui.framework.actions.delay.DelayAction
import com.jallanor.digiaui.framework.actions.dismissDialog.DismissDialogAction
import com.jallanor.digiaui.framework.actions.executeCallBack.ExecuteCallBackAction
import com.jallanor.digiaui.framework.actions.fireevent.FireEventAction
import com.jallanor.digiaui.framework.actions.hideBottomSheet.HideBottomSheetAction
import com.jallanor.digiaui.framework.actions.navigation.GotoPageAction
import com.jallanor.digiaui.framework.actions.navigation.PopPageAction
import com.jallanor.digiaui.framework.actions.openDialog.ShowDialogAction
import com.jallanor.digiaui.framework.actions.openUrl.OpenUrlAction
import com.jallanor.digiaui.framework.actions.postmessage.PostMessageAction
import com.jallanor.digiaui.framework.actions.rebuildState.RebuildStateAction
import com.jallanor.digiaui.framework.actions.setState.SetStateAction
import com.jallanor.digiaui.framework.actions.share.ShareAction
import com.jallanor.digiaui.framework.actions.showBottomSheet.ShowBottomSheetAction
import com.jallanor.digiaui.framework.actions.showToast.ShowToastAction
import com.jallanor.digiaui.framework.models.ExprOr

/** Factory for creating action instances from JSON data */
class ActionFactory {
    /**
     * Lets callers parse without an instance, as ActionFactory.fromJson(map).
     */
    companion object {
        fun fromJson(json: Map<String, Any?>): Action? {
            // A missing or non-String "type" ends parsing with null.
            val type = json["type"] as? String ?: return null
            val actionType =
                    try {
                        ActionType.fromString(type)
                    } catch (e: IllegalArgumentException) {
                        // Only IllegalArgumentException from ActionType.fromString is turned into
                        // null here; other exceptions still propagate to the caller.
                        return null
                    }
            // Read from the top level of the map rather than from "data", so the condition works
            // the same way for every action type.
            val disableActionIf = ExprOr.fromValue<Boolean>(json["disableActionIf"])
            // A missing or non-Map "data" becomes an empty map, so each per-type fromJson always
            // receives a map; the cast does not check key or value types.
            val data = (json["data"] as? Map<String, Any?>) ?: emptyMap()

            // Whatever action the chosen branch builds gets disableActionIf set on it afterwards
            // through also; a null result stays null and nothing is set.
            return when (actionType) {
                ActionType.SHOW_TOAST -> ShowToastAction.fromJson(data)
                ActionType.SET_STATE -> SetStateAction.fromJson(data)
                ActionType.REBUILD_STATE -> RebuildStateAction.fromJson(data)
                ActionType.NAVIGATE_TO_PAGE -> GotoPageAction.fromJson(data)
                ActionType.NAVIGATE_BACK -> PopPageAction.fromJson(data)
                ActionType.OPEN_URL -> OpenUrlAction.fromJson(data)
                ActionType.CALL_REST_API -> CallRestApiAction.fromJson(data)
                ActionType.SHOW_BOTTOM_SHEET -> ShowBottomSheetAction.fromJson(data)
                ActionType.SHOW_DIALOG -> ShowDialogAction.fromJson(data)
                ActionType.HIDE_BOTTOM_SHEET -> HideBottomSheetAction.fromJson(data)
                ActionType.DISMISS_DIALOG -> DismissDialogAction.fromJson(data)
                ActionType.CONTROL_OBJECT -> ControlObjectAction.fromJson(data)
                ActionType.SHARE_CONTENT -> ShareAction.fromJson(data)
                ActionType.DELAY -> DelayAction.fromJson(data)
                ActionType.COPY_TO_CLIPBOARD -> CopyToClipboardAction.fromJson(data)
                ActionType.POST_MESSAGE -> PostMessageAction.fromJson(data)
                ActionType.FIRE_EVENT -> FireEventAction.fromJson(data)
                ActionType.EXECUTE_CALLBACK -> ExecuteCallBackAction.fromJson(data)
                // This type goes through the same PostMessageAction.fromJson as POST_MESSAGE, so
                // both types produce the same action class from their data.
                ActionType.CALL_EXTERNAL_METHOD -> PostMessageAction.fromJson(data)
                ActionType.SET_APP_STATE -> SetAppStateAction.fromJson(data)
                else -> null
            }?.also { it.disableActionIf = disableActionIf }
        }
    }
}
