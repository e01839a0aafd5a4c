/*
 * Runs the actions that leave the campaign for the app or the system: URLs and deep links open
 * through an ACTION_VIEW intent, and a custom key-value action goes to the app's callback.
 */
package com.jallanor.engage.internal.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jallanor.engage.internal.logging.Logger

/** Runs URL, deep-link and custom key-value actions; [customAction] receives the latter's payload. */
internal class HostActionExecutor(
    private val customAction: (Map<String, String>) -> Unit,
) {
    fun execute(action: EngageAction, context: Context) {
        when (action) {
            is OpenUrlAction -> view(context, action.url)
            is OpenDeeplinkAction -> view(context, action.url)
            is CustomKVAction -> customAction(action.payload)
            else -> Logger.warning("Action $action has no handler")
        }
    }

    private fun view(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).withTaskFlag(context))
    }
}

/** Starting an activity from a context that is not an Activity needs a new task. */
internal fun Intent.withTaskFlag(context: Context): Intent =
    if (context is Activity) this else addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
