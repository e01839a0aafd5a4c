/*
 * The controls of the nudge now shown, used by its chrome and its buttons.
 */
package com.jallanor.engage.internal.ui

import com.jallanor.engage.internal.JallanorInstance

/** The shown nudge session; the nudge itself lives in `JallanorInstance.nudgeState`. */
internal object NudgeSessionState {
    /** Closes the nudge now shown. */
    fun dismiss() {
        JallanorInstance.displayCoordinator.nudgeState.value = null
    }
}
