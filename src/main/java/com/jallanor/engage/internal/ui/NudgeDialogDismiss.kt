package com.jallanor.engage.internal.ui

/**
 * The nudge dialog's dismiss callback: a stateless singleton, so every use passes the same callback
 * instance.
 */
internal object NudgeDialogDismiss : () -> Unit {
    override fun invoke() {
        NudgeSessionState.dismiss()
    }
}
