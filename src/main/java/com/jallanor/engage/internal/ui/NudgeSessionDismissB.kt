package com.jallanor.engage.internal.ui

/**
 * Same behavior as NudgeSessionDismissA, kept as a separate instance.
 */
internal object NudgeSessionDismissB : () -> Unit {
    override fun invoke() {
        NudgeSessionState.dismiss()
    }
}
