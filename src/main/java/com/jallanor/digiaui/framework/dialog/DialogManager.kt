/*
 * The dialog overlay's state: the request shown now, or null. show replaces the shown request;
 * dismiss clears it. DialogHost draws it.
 */
package com.jallanor.digiaui.framework.dialog

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shows and dismisses the SDK's dialog.
 */
class DialogManager {
    private val request = MutableStateFlow<DialogRequest?>(null)

    /** The dialog shown now; null when none is. */
    val currentRequest: StateFlow<DialogRequest?> = request.asStateFlow()

    /** Shows [dialog] in place of any dialog shown now. */
    fun show(dialog: DialogRequest) {
        request.value = dialog
    }

    /** Closes the dialog shown now, if any. */
    fun dismiss() {
        request.value = null
    }
}
