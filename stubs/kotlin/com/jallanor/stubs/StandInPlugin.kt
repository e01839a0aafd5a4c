/*
 * Stand-in for the engagement platform, which cannot be had here: a plugin that triggers a fixed
 * campaign when the app reports a given screen, is always healthy, and logs the analytics it gets.
 * Not part of the library; the example app registers it.
 */
package com.jallanor.stubs

import android.util.Log
import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.DiagnosticReport
import com.jallanor.engage.Jallanor
import com.jallanor.engage.JallanorPlugin

/** Triggers `screenTriggers[screen]` whenever the app reports that screen. */
class StandInPlugin(
    private val screenTriggers: Map<String, CEPTriggerPayload>,
) : JallanorPlugin {
    override val name = "stand-in"

    override fun onScreenChanged(screenName: String) {
        screenTriggers[screenName]?.let(Jallanor::trigger)
    }

    override fun healthCheck() = DiagnosticReport(isHealthy = true)

    override fun onCampaignEvent(payload: CEPTriggerPayload, event: String, properties: Map<String, String?>) {
        Log.i(TAG, "$event ${payload.cepCampaignId} $properties")
    }

    override fun onCarouselItemView(payload: CEPTriggerPayload, itemTitle: String?, itemId: String, index: Int, source: String) {
        Log.i(TAG, "carousel item $index of ${payload.cepCampaignId} seen ($source)")
    }

    private companion object {
        const val TAG = "StandInPlugin"
    }
}
