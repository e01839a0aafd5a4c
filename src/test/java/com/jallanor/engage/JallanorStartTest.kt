/*
 * Jallanor.initialize fetches the project's campaigns and ends READY, or FAILED with a later
 * retry allowed.
 */
package com.jallanor.engage

import androidx.test.core.app.ApplicationProvider
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.SDKState
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JallanorStartTest {
    /**
     * A fresh server for each test; tearDown shuts it down.
     */
    private val server = MockWebServer()
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before fun setUp() = resetEngage()

    @After fun tearDown() = server.shutdown()

    @Test
    fun startsReadyFromTheServedCampaigns() {
        // The single queued response is served to the first request, which is the campaign fetch.
        server.enqueue(MockResponse().setBody(CAMPAIGNS_JSON))
        server.start()

        // The config pairs project "demo" with the mock server's base URL.
        Jallanor.initialize(context, JallanorConfig("demo", server.url("/").toString()))
        // initialize does not block until the SDK is ready; waitFor runs the main looper until
        // READY or fails after its time limit.
        waitFor { JallanorInstance._sdkState.value == SDKState.READY }

        // takeRequest returns the first recorded request.
        val request = server.takeRequest()
        // The campaign path is built from the project id in the config.
        assertEquals("/engage/projects/demo/campaigns", request.path)
        // Only the header's presence is checked, not its value.
        assertNotNull(request.getHeader("X-Device-Id"))
        // find looks up by campaignKey and returns the campaign whose id is cmp_welcome.
        assertEquals("cmp_welcome", JallanorInstance.campaignStore.find("welcome_nudge")?.id)
    }

    @Test
    fun failsOnAnUnreachableServerAndRetriesLater() {
        // Starting and then shutting down the server yields a URL at which nothing answers, so the
        // fetch fails.
        server.start()
        val unreachable = server.url("/").toString()
        server.shutdown()
        Jallanor.initialize(context, JallanorConfig("demo", unreachable))
        waitFor { JallanorInstance._sdkState.value == SDKState.FAILED }

        // use shuts the second server down when the block ends.
        MockWebServer().use { served ->
            served.enqueue(MockResponse().setBody(CAMPAIGNS_JSON))
            // A second initialize after FAILED starts another fetch, and it ends READY from the
            // served list.
            Jallanor.initialize(context, JallanorConfig("demo", served.url("/").toString()))
            waitFor { JallanorInstance._sdkState.value == SDKState.READY }
        }
    }
}
