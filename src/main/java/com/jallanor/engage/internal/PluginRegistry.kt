/*
 * The registered engagement-platform plugins: screen reports go to each, and each one's health
 * check is reported through DiagnosticsReporter.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.DiagnosticReport
import com.jallanor.engage.JallanorPlugin
import java.util.concurrent.CopyOnWriteArrayList

/** Holds the plugins registered with `Jallanor.registerPlugin`. */
internal class PluginRegistry(private val reporter: DiagnosticsReporter) {
    val plugins = CopyOnWriteArrayList<JallanorPlugin>()

    fun register(plugin: JallanorPlugin) {
        plugins.addIfAbsent(plugin)
    }

    fun notifyScreen(screenName: String) {
        plugins.forEach { it.onScreenChanged(screenName) }
    }

    fun runHealthCheck() {
        if (plugins.isEmpty()) {
            reporter.reportWarning("No Jallanor plugin registered: campaigns are shown only through Jallanor.trigger")
        }
        plugins.forEach { plugin ->
            // A check that throws counts as unhealthy rather than stopping the start.
            val report = runCatching { plugin.healthCheck() }
                .getOrElse { DiagnosticReport(isHealthy = false, issue = "health check failed: ${it.message}") }
            reporter.report(report, plugin.name)
        }
    }
}
