/*
 * The result of a plugin's health check, logged by the SDK when the plugin is unhealthy.
 */
package com.jallanor.engage

/**
 * A plugin's health-check result, returned by [JallanorPlugin.healthCheck].
 *
 * @property isHealthy False when the plugin cannot work as set up.
 * @property issue What is wrong, when unhealthy.
 * @property resolution How the app can fix it, when unhealthy.
 */
data class DiagnosticReport(
    val isHealthy: Boolean,
    val issue: String? = null,
    val resolution: String? = null,
)
