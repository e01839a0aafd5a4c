/*
 * Stand-in for the one call the engage SDK uses from Play's review-ktx library, which the registry
 * does not serve: `ReviewManager.requestReview()` as a suspend call over the served `review`
 * library's `requestReviewFlow()` task.
 */
package com.google.android.play.core.ktx

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks Play for a [ReviewInfo]; throws when Play refuses. */
suspend fun ReviewManager.requestReview(): ReviewInfo = suspendCancellableCoroutine { cont ->
    requestReviewFlow().addOnCompleteListener { task ->
        if (task.isSuccessful) cont.resume(task.result)
        else cont.resumeWithException(task.exception ?: IllegalStateException("review request failed"))
    }
}
