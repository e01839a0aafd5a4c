/*
 * Static logging helpers over android.util.Log, one per level. Each is gated by isDebugMode() and
 * uses the given tag, or "Logger" when none is given, as the Log tag.
 */
package com.jallanor.digiaui.utils

import android.util.Log

/**
 * The private constructor leaves only the companion functions usable.
 */
class Logger private constructor() {
    companion object {
        fun log(message: String, tag: String? = null) {
            if (isDebugMode()) {
                // With tag "Net", message "ok" becomes "[Net] ok", so the tag appears both as the
                // Log tag and in the text.
                val logMessage = if (tag != null) "[$tag] $message" else message
                Log.d(tag ?: "Logger", logMessage)
            }
        }
        
        fun error(message: String, tag: String? = null, error: Any? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) "[$tag] ERROR: $message" else "ERROR: $message"
                // The error is appended through its toString(), e.g. " - java.io.IOException: x".
                // Because it is passed as text, no stack trace is logged.
                val fullMessage = if (error != null) "$logMessage - $error" else logMessage
                Log.e(tag ?: "Logger", fullMessage)
            }
        }
        
        fun info(message: String, tag: String? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) "[$tag] INFO: $message" else "INFO: $message"
                Log.i(tag ?: "Logger", logMessage)
            }
        }
        
        fun warning(message: String, tag: String? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) "[$tag] WARNING: $message" else "WARNING: $message"
                Log.w(tag ?: "Logger", logMessage)
            }
        }
    }
}
