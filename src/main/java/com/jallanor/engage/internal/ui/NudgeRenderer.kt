/*
 * Draws the nudge now shown, in the chrome its surface asks for: a dialog, or a bottom sheet over
 * the app. Its variables are provided to the texts and buttons inside.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.model.NudgeDisplayType

/** Shows `JallanorInstance.nudgeState` as a dialog or a bottom sheet; nothing while it is null. */
@Composable
internal fun NudgeRenderer() {
    val state = JallanorInstance.nudgeState.collectAsState().value ?: return
    val surface = state.config.surface
    CompositionLocalProvider(LocalJallanorVariables provides state.variables) {
        when (surface.displayType) {
            NudgeDisplayType.DIALOG -> Dialog(onDismissRequest = NudgeDialogDismiss) {
                Surface(shape = RoundedCornerShape(surface.cornerRadius.dp), color = Color(surface.backgroundColor)) {
                    DialogChromeSurface(surface, NudgeDialogDismiss) { NudgeSessionContent(state) }
                }
            }
            NudgeDisplayType.BOTTOM_SHEET ->
                BottomSheetChrome(surface, NudgeSheetDismiss) { NudgeSessionContent(state) }
        }
    }
}
