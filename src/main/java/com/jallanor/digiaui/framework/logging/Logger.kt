/*
 * Formats log lines with an optional bracketed tag and a level marker, then prints them to
 * standard output with println. Every public method in the companion first asks isDebugMode and
 * does nothing when it returns false. No state is kept between calls, and the private constructor
 * leaves the companion as the only entry point.
 */
package com.jallanor.digiaui.framework.logging

import com.jallanor.digiaui.utils.isDebugMode

/**
 * Internal logging system for Jallanor UI framework.
 *
 * This logger only outputs in debug mode.
 */
class Logger private constructor() {

    companion object {

        /**
         * Logs a debug message.
         *
         * Only logs in debug mode. In release mode, this method does nothing.
         *
         * @param message The message to log.
         * @param tag Optional tag for filtering logs.
         */
        fun log(message: String, tag: String? = null) {
            if (isDebugMode()) {
                // With a tag, the text gets a bracketed prefix, e.g. tag Net and message started
                // print [Net] started. Unlike the other methods, log adds no level marker.
                val logMessage = if (tag != null) {
                    "[$tag] $message"
                } else {
                    message
                }
                println(logMessage)
            }
        }

        /**
         * Logs an error message.
         *
         * Only logs in debug mode. In release mode, this method does nothing.
         *
         * @param message The error message to log.
         * @param tag Optional tag for filtering logs.
         * @param error Optional error object to include in the log.
         */
        fun error(message: String, tag: String? = null, error: Any? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) {
                    "[$tag] ERROR: $message"
                } else {
                    "ERROR: $message"
                }
                // The error is appended through its toString after a dash, so tag Net, message
                // failed and an exception print [Net] ERROR: failed - followed by that toString.
                val fullMessage = if (error != null) {
                    "$logMessage - $error"
                } else {
                    logMessage
                }
                println(fullMessage)
            }
        }

        /**
         * Logs an info message.
         *
         * Only logs in debug mode. In release mode, this method does nothing.
         *
         * @param message The message to log.
         * @param tag Optional tag for filtering logs.
         */
        fun info(message: String, tag: String? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) {
                    "[$tag] INFO: $message"
                } else {
                    "INFO: $message"
                }
                println(logMessage)
            }
        }

        /**
         * Logs a warning message.
         *
         * Only logs in debug mode. In release mode, this method does nothing.
         *
         * @param message The message to log.
         * @param tag Optional tag for filtering logs.
         */
        fun warning(message: String, tag: String? = null) {
            if (isDebugMode()) {
                val logMessage = if (tag != null) {
                    "[$tag] WARNING: $message"
                } else {
                    "WARNING: $message"
                }
                println(logMessage)
            }
        }
    }
}
