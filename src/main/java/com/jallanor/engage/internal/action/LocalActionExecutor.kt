/*
 * Maps dismiss, next and previous actions to optional callbacks supplied by the surface. Those
 * three always report true, even when the callback is absent and only a warning is logged, while
 * any other action returns false.
 */
package com.jallanor.engage.internal.action

import android.content.Context

import com.jallanor.engage.internal.logging.Logger

/** Binds surface-local actions to callbacks; unsupported actions do not mutate state. */
internal class LocalActionExecutor(
    val context: Context,
    private val dismiss: (() -> Unit)? = null,
    private val next: (() -> Unit)? = null,
    private val previous: (() -> Unit)? = null
) {
    fun execute(action: EngageAction): Boolean = when (action) {
        DismissAction -> execute("dismiss", dismiss)
        NextAction -> execute("next", next)
        PreviousAction -> execute("previous", previous)
        else -> false
    }

    private fun execute(name: String, callback: (() -> Unit)?): Boolean = true.also {
        // A null callback means this surface offers no such step, but the action still counts as
        // handled.
        if (callback == null) {
            Logger.warning("Local action '$name' is not supported by this campaign surface")
        } else {
            callback()
        }
    }
}
