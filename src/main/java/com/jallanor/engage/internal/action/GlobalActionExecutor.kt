/*
 * Runs copy, share and review actions through injected functions that default to the clipboard,
 * share and in-app review helpers, reporting true for those three and false, with no effect, for
 * anything else.
 */
package com.jallanor.engage.internal.action

import android.content.Context

/** Executes copy, share and review actions; returns false for any other action. */
internal class GlobalActionExecutor(
    private val copy: (Context, String) -> Unit = ::copyToClipboard,
    private val share: (Context, String) -> Unit = ::share,
    private val requestReview: suspend (Context) -> Unit = InAppReview::request
) {
    suspend fun execute(action: EngageAction, context: Context): Boolean =
        when (action) {
            is CopyToClipboardAction -> true.also { copy(context, action.text) }
            is ShareAction -> true.also { share(context, action.text) }
            // The suspending review call finishes before true is returned.
            RequestReviewAction -> true.also { requestReview(context) }
            else -> false
        }
}
