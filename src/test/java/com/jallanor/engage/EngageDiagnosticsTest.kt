/*
 * When the SDK becomes ready it runs each plugin's health check and logs an unhealthy
 * report through DiagnosticsReporter.
 */
package com.jallanor.engage

import com.jallanor.engage.internal.logging.Logger
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.populateCampaigns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Robolectric lets the test read what was logged under Logger.TAG through ShadowLog, with no
 * device attached.
 */
@RunWith(RobolectricTestRunner::class)
class EngageDiagnosticsTest {
    @Before fun setUp() = resetEngage()

    @Test
    fun unhealthyPluginIsReportedWhenReady() {
        // Every health check on this plugin returns the unhealthy report built here, so the check
        // made on becoming ready has something to log.
        Jallanor.registerPlugin(RecordingPlugin(DiagnosticReport(false, "no API key", "set the key")))

        // The test reaches readiness through populateCampaigns instead of initialize, so no fetch
        // is needed. The health check and its log line happen within this call, because the
        // assertion below reads the log without waiting.
        runBlocking { JallanorInstance.populateCampaigns(CAMPAIGNS_JSON) }

        val logged = ShadowLog.getLogsForTag(Logger.TAG).map { it.msg }
        // The expected line joins the plugin's name, the report's message and its resolution.
        // Passing logged.toString() as the failure message prints every captured line when the
        // entry is missing.
        assertTrue(logged.toString(), "[recording] unhealthy: no API key; resolution=set the key" in logged)
    }
}
