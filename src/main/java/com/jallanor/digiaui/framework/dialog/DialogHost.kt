/*
 * Draws the dialog that the DialogManager requests: the requested component in a dialog window.
 * A tap outside or the back key dismisses it when the request allows it.
 */
package com.jallanor.digiaui.framework.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.VirtualWidgetRegistry

/**
 * Shows the dialog [dialogManager] requests, built by [registry] and drawn with [resources].
 */
@Composable
fun DialogHost(
    dialogManager: DialogManager,
    registry: VirtualWidgetRegistry,
    resources: UIResources,
) {
    val request by dialogManager.currentRequest.collectAsState()
    request?.let { dialog ->
        Dialog(
            onDismissRequest = { dialogManager.dismiss() },
            properties = DialogProperties(
                dismissOnBackPress = dialog.barrierDismissible,
                dismissOnClickOutside = dialog.barrierDismissible,
            ),
        ) {
            DUIFactory.instance.CreateComponent(dialog.componentId, dialog.args, registry, resources)
        }
    }
}
