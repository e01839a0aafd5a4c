package com.jallanor.engage.internal.ui

/**
 * The nudge bottom sheet's dismiss callback: same behavior as NudgeDialogDismiss, kept as a separate
 * instance.
 */
internal object NudgeSheetDismiss : () -> Unit {
    override fun invoke() {
        NudgeSessionState.dismiss()
    }
}
