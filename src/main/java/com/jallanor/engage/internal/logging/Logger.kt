/*
 * The engage SDK's log, written to Android's log under the tag "Jallanor".
 */
package com.jallanor.engage.internal.logging

import android.util.Log

/** Logs the engage SDK's messages under the tag [TAG]. */
internal object Logger {
    const val TAG = "Jallanor"

    fun verbose(message: String) {
        Log.v(TAG, message)
    }

    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
