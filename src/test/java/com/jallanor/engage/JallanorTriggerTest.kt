/*
 * A screen report reaches the plugin; a trigger that arrives before the SDK is ready is
 * shown once it is, by the campaign's type, and an invalidated campaign is dismissed.
 */
package com.jallanor.engage

import android.app.Activity
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.populateCampaigns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JallanorTriggerTest {
    /**
     * One plugin per test instance, registered after the reset has cleared the registry.
     */
    private val plugin = RecordingPlugin()

    @Before fun setUp() {
        resetEngage()
        Jallanor.registerPlugin(plugin)
    }

    @Test
    fun screenReportReachesThePlugin() {
        // setup() drives the activity to resumed before jallanorScreen reports "home" from it.
        Robolectric.buildActivity(Activity::class.java).setup().get().jallanorScreen("home")

        assertEquals(listOf("home"), plugin.screens)
    }

    @Test
    fun triggerBeforeReadyIsShownOnceReadyAndDismissedWhenInvalidated() {
        // No campaigns are loaded yet, so the trigger shows nothing; it is kept until the SDK is
        // ready.
        Jallanor.trigger(CEPTriggerPayload("cmp_welcome", "welcome_nudge", mapOf("name" to "Ada")))
        assertNull(JallanorInstance.nudgeState.value)

        // Loading the campaigns makes the SDK ready, and the held trigger is shown within this
        // call.
        runBlocking { JallanorInstance.populateCampaigns(CAMPAIGNS_JSON) }

        val shown = JallanorInstance.nudgeState.value!!
        assertEquals("cmp_welcome", shown.campaign.id)
        // The payload's name value overrides the schema's fallback "there".
        assertEquals("Ada", shown.variables.values["name"])
        // Exactly one impression is reported, for the campaign shown late.
        assertEquals(listOf("impression:cmp_welcome"), plugin.events)

        // The invalidation clears nudgeState at once; the check below does not wait.
        Jallanor.invalidateCampaign("cmp_welcome")
        assertNull(JallanorInstance.nudgeState.value)
    }
}
