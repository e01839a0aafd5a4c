/*
 * Finds the Activity behind a Context and runs the Play review flow: requestReview obtains a
 * ReviewInfo, then launchReviewFlow shows it on that Activity. A missing Activity or any failure
 * other than cancellation is only logged, so callers see no exception apart from cancellation.
 */
package com.jallanor.engage.internal.action

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import com.jallanor.engage.internal.logging.Logger
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory

import java.util.concurrent.CancellationException

/** Launches Google Play's in-app review flow from the host Activity. */
internal object InAppReview {
    suspend fun request(context: Context) {
        val activity = context.findActivity()
        if (activity == null) {
            Logger.error("requestReview: no host Activity in context chain; skipping")
            return
        }
        try {
            val manager = ReviewManagerFactory.create(context)
            val reviewInfo = manager.requestReview()
            manager.launchReviewFlow(activity, reviewInfo)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Logger.error("requestReview failed: ${error.message}")
        }
    }

    private fun Context.findActivity(): Activity? {
        var current: Context? = this
        // Unwraps ContextWrapper layers until an Activity appears; reaching a context that is not
        // a wrapper ends the search with null.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
