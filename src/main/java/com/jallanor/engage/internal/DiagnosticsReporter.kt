/*
 * Sends diagnostic text to an injected logger; unhealthy reports become one source-tagged line
 * with placeholder text for missing fields, and healthy ones are dropped.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.DiagnosticReport

internal class DiagnosticsReporter(private val logger: (String) -> Unit) {
    fun report(report: DiagnosticReport, source: String) {
        if (!report.isHealthy) {
            logger("[$source] unhealthy: ${report.issue ?: "unknown"}; resolution=${report.resolution ?: "n/a"}")
        }
    }

    fun reportWarning(message: String) {
        logger(message)
    }
}
