/*
 * What a dialog shows: a component of the config with its arguments, and whether a tap outside or
 * the back key dismisses it.
 */
package com.jallanor.digiaui.framework.dialog

/**
 * A request to show component [componentId] as a dialog.
 */
data class DialogRequest(
    val componentId: String,
    val args: Map<String, Any?>? = null,
    /** Whether a tap outside the dialog or the back key dismisses it. */
    val barrierDismissible: Boolean = true,
)
