/*
 * JallanorUIAppBuilder fetches the DSL config from the server named in the options and shows
 * the builder's Ready content (the initial page), or its Error content when the config is malformed.
 */
package com.jallanor.digiaui.app

import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.init.JallanorUIOptions
import com.jallanor.digiaui.sampleConfigText
import java.net.InetAddress
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JallanorUIAppBuilderTest {
    // A standard test dispatcher queues the builder's effect when the fetch resumes it from another
    // thread, so the test's main thread runs it, as the main dispatcher does on a device.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val composeRule = createComposeRule(StandardTestDispatcher())
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    private fun start(config: String) {
        server.enqueue(MockResponse().setBody(config))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        composeRule.setContent {
            JallanorUIAppBuilder(
                options = JallanorUIOptions(server.url("/").toString()),
                environmentVariables = mapOf("userName" to "Ada"),
                builder = { status ->
                    when (status) {
                        is JallanorUIStatus.Loading -> Text("Loading")
                        is JallanorUIStatus.Ready -> DUIFactory.instance.CreateInitialPage()
                        is JallanorUIStatus.Error -> Text("Error: ${status.message}")
                    }
                },
            )
        }
    }

    private fun waitForText(text: String) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun readyShowsTheInitialPageOfTheFetchedConfig() {
        start(sampleConfigText)
        waitForText("Hello, Ada! Cart items: 3. Visits: 0. Plan: free")
        assertEquals("/ui/config", server.takeRequest().path)
    }

    @Test
    fun malformedConfigShowsTheError() {
        start("{\"pages\": ")
        waitForText("Error: ")
    }
}
