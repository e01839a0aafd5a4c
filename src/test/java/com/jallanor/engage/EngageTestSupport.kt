/*
 * Shared test helpers for the engage SDK: a recording plugin, a reset of the SDK's single
 * instance between tests, a wait that runs the main looper, and a served campaign list.
 */
package com.jallanor.engage

import android.os.Looper
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.SDKState
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** A plugin that records what reaches it. */
class RecordingPlugin(private val health: DiagnosticReport = DiagnosticReport(true)) : JallanorPlugin {
    override val name = "recording"
    val screens = mutableListOf<String>()
    val events = mutableListOf<String>()
    override fun onScreenChanged(screenName: String) { screens += screenName }
    override fun healthCheck() = health
    override fun onCampaignEvent(payload: CEPTriggerPayload, event: String, properties: Map<String, String?>) {
        events += "$event:${payload.cepCampaignId}"
    }
    val itemViews = mutableListOf<String>()
    override fun onCarouselItemView(payload: CEPTriggerPayload, itemTitle: String?, itemId: String, index: Int, source: String) {
        itemViews += "${payload.cepCampaignId}:$index:$source"
    }
}

/** Puts the SDK's single instance back to not started, with no plugin and no campaign. */
internal fun resetEngage() {
    with(JallanorInstance) {
        initialized.set(false)
        initializationStarted.set(false)
        _sdkState.value = SDKState.NOT_INITIALIZED
        pendingPayload = null
        campaignStore.populate(emptyList())
        pluginRegistry.plugins.clear()
        displayCoordinator.nudgeState.value = null
        displayCoordinator.guideState.value = null
    }
}

/** Runs the main looper until [condition] holds, for at most five seconds. */
internal fun waitFor(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met")
}

/** A campaign list as the server sends it: one nudge with a variable. */
internal const val CAMPAIGNS_JSON = """{"campaigns": [
  {"id": "cmp_welcome", "campaignKey": "welcome_nudge", "campaignType": "nudge",
   "variableSchema": [{"name": "name", "fallbackValue": "there"}],
   "nudgeConfig": {"surface": {"displayType": "dialog"}, "content": {"children": []}}}
]}"""
