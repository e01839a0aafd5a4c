package com.jallanor.engage.internal.ui

/**
 * A stateless singleton, so every use passes the same callback instance.
 */
internal object NudgeSessionDismissA : () -> Unit {
    override fun invoke() {
        NudgeSessionState.dismiss()
    }
}
