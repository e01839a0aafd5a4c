/*
 * Whether the SDK runs in debug mode: the one switch that both loggers and the debug-only cast
 * reports of the models read.
 */
package com.jallanor.digiaui.utils

import android.os.Build

/**
 * Checks if debug mode is enabled.
 * Debug output is currently disabled; Build.TYPE = "debug" or "eng" is only
 * consulted if that check fails.
 */
fun isDebugMode(): Boolean {
    // The try body is the constant false, so as written this returns false and both loggers
    // print nothing. The Build.TYPE check is reached only if the try expression throws.
    return try {
        false
    } catch (e: Exception) {
        // Fallback to Build.TYPE
        val buildType = Build.TYPE
        // Only the exact build types debug and eng count as debug; any other value, such
        // as user, gives false.
        buildType == "debug" || buildType == "eng"
    }
}
