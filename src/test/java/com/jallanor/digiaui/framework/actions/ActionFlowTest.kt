/*
 * Each action type run as the program runs it. A page of a DSL config (in JallanorUIApp)
 * holds a text whose common tap action is the flow under test, given in JSON; the test taps it and
 * checks the action's effect. Also: a disabled action, REST calls (success, error flow) and the
 * app's DUIAnalytics.
 */
package com.jallanor.digiaui.framework.actions

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jallanor.digiaui.app.JallanorUIApp
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.analytics.AnalyticEvent
import com.jallanor.digiaui.framework.analytics.DUIAnalytics
import com.jallanor.digiaui.framework.analytics.DataSourceErrorInfo
import com.jallanor.digiaui.framework.appstate.DUIAppState
import com.jallanor.digiaui.framework.message.Message
import com.jallanor.digiaui.framework.message.MessageBus
import com.jallanor.digiaui.framework.models.VWData
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.state.StateScope
import com.jallanor.digiaui.framework.state.StateScopeContext
import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.framework.widgets.tabview.TabViewController
import com.jallanor.digiaui.init.DSLConfig
import com.jallanor.digiaui.init.JallanorUI
import com.jallanor.digiaui.init.JallanorUIOptions
import com.jallanor.digiaui.network.NetworkConfiguration
import java.net.InetAddress
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each test builds a config through tapHome with its own tap steps, taps the home text, and checks
 * the effect through Robolectric shadows, the mock server, the recorded analytics or the bus.
 */
@RunWith(RobolectricTestRunner::class)
class ActionFlowTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * The server starts as the test object is built, on loopback and a free port. serverUrl reads
     * that port and serves both as the base URL and as the source expected in analytics.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val serverUrl get() = "http://127.0.0.1:${server.port}"
    /**
     * Analytics events and the "success <url>" / "error <code>" strings all go into one list, so
     * tests can compare the exact sequence.
     */
    private val events = mutableListOf<Any>()
    private val analytics = object : DUIAnalytics {
        override fun onEvent(events: List<AnalyticEvent>) {
            this@ActionFlowTest.events.addAll(events)
        }

        override fun onDataSourceSuccess(dataSourceType: String, source: String, metaData: Any?, perfData: Any?) {
            events += "success $source"
        }

        override fun onDataSourceError(dataSourceType: String, source: String, errorInfo: DataSourceErrorInfo) {
            events += "error ${errorInfo.statusCode}"
        }
    }
    private val bus = MessageBus()
    /**
     * The environment map is passed to JallanorUIApp; the controlObject test puts its controller
     * in before tapHome composes.
     */
    private val env = mutableMapOf<String, Any?>()

    // "#{" stands for "${" (an expression), %STEPS% for the home text's tap steps.
    private val config = """
        {"initialPage": "home",
         "appState": [{"type": "string", "name": "plan", "value": "free", "streamName": "plan"}],
         "apis": {"note": {"url": "/api/notes/#{id}", "variables": {"id": {"defaultValue": "0"}}}},
         "pages": {
           "home": {"initState": {"n": 1}, "args": {"onSaved": {"steps": [${setN("#{n + by}")}]}},
                    "layout": {"root": {"type": "text", "commonProps": {"onClick": {"steps": %STEPS%}},
                                        "props": {"text": "n=#{n}"}}}},
           "details": {"layout": {"root": {"type": "text", "props": {"text": "Details #{itemId}"},
             "commonProps": {"onClick": {"steps": [{"type": "Action.navigateBack", "data": {"result": "#{itemId * 10}"}}]}}}}}
         },
         "components": {"card": {"layout": {"root": {"type": "text", "props": {"text": "Card #{title}"},
           "commonProps": {"onClick": {"steps": [{"type": "Action.dismissDialog"}, {"type": "Action.hideBottomSheet"}]}}}}}}
        }
    """

    @After
    fun stopServer() = server.shutdown()

    /** Shows the home page with [steps] as its text's tap action, and taps the text. */
    private fun tapHome(steps: String) {
        // %STEPS% is replaced before "#{" is swapped, so expressions inside the steps become
        // "${...}" too. Home starts with n = 1 and shows "n=<n>". Its onSaved argument adds by to
        // n, details navigates back with itemId * 10, and the card component dismisses the dialog
        // and hides the sheet when tapped.
        @Suppress("UNCHECKED_CAST")
        val json = JsonUtil.decode(config.replace("%STEPS%", steps).replace("#{", "\${")) as Map<String, Any?>
        // Every request carries the default header X-App: demo, which the REST success test reads
        // back from the server.
        val options = JallanorUIOptions(serverUrl, NetworkConfiguration.withDefaults(mapOf("X-App" to "demo")))
        composeRule.setContent {
            JallanorUIApp(JallanorUI(options, DSLConfig.fromJson(json)), analytics, bus, environmentVariables = env) {
                DUIFactory.instance.CreateInitialPage()
            }
        }
        // The tap finds the text by "n=1", the initial state, so tapHome works only once per test.
        // Effects that land later are checked with assertShown.
        composeRule.onNodeWithText("n=1", substring = true).performClick()
        composeRule.waitForIdle()
    }

    /**
     * The new value is written inside a JSON string, so an expression such as "#{n + 1}" reaches
     * the action as expression text.
     */
    private fun setN(value: String) =
        """{"type": "Action.setState", "data": {"updates": [{"stateName": "n", "newValue": "$value"}]}}"""

    private fun action(type: String, data: String) = """{"type": "Action.$type", "data": $data}"""

    /**
     * count is the number of nodes whose text contains the given text; assertShown waits up to 5 s
     * for at least one.
     */
    private fun count(text: String) = composeRule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    private fun assertShown(text: String) = composeRule.waitUntil(5_000) { count(text) > 0 }

    /**
     * The first step is disabled because n == 1, so n never becomes 50, and the second step gives
     * 1 + 1 = 2. If the disabled step ran, n would be 50 and the screen would show "n=51".
     */
    @Test
    fun setStateRunsAndADisabledActionIsSkipped() {
        tapHome("""[{"type": "Action.setState", "disableActionIf": "#{n == 1}", "data": {"updates": [{"stateName": "n", "newValue": 50}]}},
                    ${setN("#{n + 1}")}]""")
        assertShown("n=2")
    }

    @Test
    fun rebuildStateRaisesTheStateVersion() {
        // A single text is built and rendered in a bare StateScope, outside JallanorUIApp. One
        // rebuildState tap should leave page.version at 1.
        val text = """{"type": "text", "props": {"text": "Tap"}, "commonProps": {"onClick": {"steps": [${action("rebuildState", "{}")}]}}}"""
        @Suppress("UNCHECKED_CAST")
        val node = VirtualWidgetRegistry().createWidget(VWData.fromJson(JsonUtil.decode(text) as Map<String, Any?>), null)
        lateinit var page: StateContext
        composeRule.setContent { StateScope("page") { page = it; node.ToWidget(RenderPayload(StateScopeContext(it))) } }
        composeRule.onNodeWithText("Tap").performClick()
        composeRule.runOnIdle { assertEquals(1, page.version) }
    }

    @Test
    fun navigateToPageAndBackWithAResult() {
        // With n = 1 the details page gets itemId 2 and shows "Details 2". Tapping it returns 2 *
        // 10 = 20, and onResult sets n to that result, so the screen shows "n=20".
        tapHome("[${action("navigateToPage", """{"pageId": "details", "args": {"itemId": "#{n + 1}"}, "onResult": {"steps": [${setN("#{result}")}]}}""")}]")
        assertShown("Details 2")
        composeRule.onNodeWithText("Details 2").performClick()
        assertShown("n=20")
    }

    @Test
    fun openUrlStartsAViewIntent() {
        // The URL is built from n, giving ".../1". Robolectric records the started activity so its
        // action and data can be read back.
        tapHome("[${action("openUrl", """{"url": "https://example.com/#{n}"}""")}]")
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/1", intent.action to intent.dataString)
    }

    @Test
    fun shareStartsASendChooser() {
        // Share wraps an ACTION_SEND intent, whose text is "Item 1", inside a chooser intent.
        tapHome("[${action("share", """{"message": "Item #{n}"}""")}]")
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // getParcelableExtra(String) is deprecated on newer APIs; the suppression silences that
        // warning only.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "Item 1"), listOf(chooser.action, send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun showToastAndCopyToClipboard() {
        // Both actions run in one flow, and both take their text from n = 1.
        tapHome("[${action("showToast", """{"message": "Saved #{n}"}""")}, ${action("copyToClipBoard", """{"message": "#{n}"}""")}]")
        assertEquals("Saved 1", ShadowToast.getTextOfLatestToast())
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals("1", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun showDialogAndDismissIt() {
        // The card component opens in a dialog with title 1. Tapping it runs dismissDialog, so its
        // text is gone at once.
        tapHome("[${action("showDialog", """{"componentId": "card", "args": {"title": "#{n}"}}""")}]")
        assertShown("Card 1")
        composeRule.onNodeWithText("Card 1").performClick()
        composeRule.onNodeWithText("Card 1").assertDoesNotExist()
    }

    @Test
    fun showBottomSheetAndHideIt() {
        tapHome("[${action("showBottomSheet", """{"componentId": "card", "args": {"title": "S#{n}"}, "maxHeightRatio": 0.5}""")}]")
        assertShown("Card S1")
        composeRule.onNodeWithText("Card S1").performClick()
        // The hidden sheet is waited for, up to 5 s, rather than checked at once as the dialog is.
        composeRule.waitUntil(5_000) { count("Card S1") == 0 }
    }

    @Test
    fun controlObjectCallsTheControllersMethod() {
        var tab = -1
        // The callback records the index animateTo gives. With n = 1 the index expression is 2, so
        // tab should end at 2.
        env["tabs"] = TabViewController(listOf("a", "b", "c"), 0, 0) { tab = it }
        tapHome("[${action("controlObject", """{"dataType": "#{tabs}", "method": "animateTo", "args": {"index": "#{n + 1}"}}""")}]")
        assertEquals(2, tab)
    }

    @Test
    fun delayHoldsTheNextAction() {
        // Right after the tap n is still 1. Advancing the main looper by 500 ms lets the delay
        // end, and the next step sets n to 7.
        tapHome("[${action("delay", """{"durationInMs": 500}""")}, ${setN("7")}]")
        composeRule.onNodeWithText("n=1", substring = true).assertExists()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertShown("n=7")
    }

    @Test
    fun postMessageAndCallExternalMethodReachTheAppsBus() {
        val received = mutableListOf<Message>()
        // The collectors start on the main dispatcher before the tap, so both are subscribed when
        // the flow posts. The payload's "#{n}" arrives as the number 1, and callExternalMethod
        // without a payload gives null.
        val scope = CoroutineScope(Dispatchers.Main)
        listOf("saved", "openCart").forEach { name -> scope.launch { bus.observe(name).collect { received += it } } }
        tapHome("[${action("postMessage", """{"name": "saved", "payload": {"n": "#{n}"}}""")}, ${action("callExternalMethod", """{"name": "openCart"}""")}]")
        composeRule.waitUntil(5_000) { received.size == 2 }
        assertEquals(listOf("saved" to mapOf("n" to 1), "openCart" to null), received.map { it.name to it.payload })
    }

    @Test
    fun fireEventReachesTheAppsAnalytics() {
        // The event's payload expression becomes the number 1. The list holds exactly this event,
        // so no data-source callback ran.
        tapHome("[${action("fireEvent", """{"events": [{"name": "tap", "payload": {"n": "#{n}"}}]}""")}]")
        assertEquals(listOf(AnalyticEvent("tap", mapOf("n" to 1))), events)
    }

    @Test
    fun executeCallbackRunsTheFlowItIsGiven() {
        // executeCallback runs home's onSaved flow with by = 4, so n + by = 1 + 4 = 5.
        tapHome("[${action("executeCallback", """{"callback": "#{onSaved}", "args": {"by": 4}}""")}]")
        assertShown("n=5")
    }

    @Test
    fun setAppStateWritesTheAppState() {
        tapHome("[${action("setAppState", """{"updates": [{"stateName": "plan", "newValue": "pro#{n}"}]}""")}]")
        // The new value is read back through DUIAppState.instance: "pro" followed by n = 1.
        assertEquals("pro1", DUIAppState.instance.getValue<String>("plan"))
    }

    @Test
    fun callRestApiRunsTheSuccessFlowWithTheResponse() {
        server.enqueue(MockResponse().setBody("""{"count": 7}"""))
        // The id argument n = 1 fills the URL as /api/notes/1. The response's count of 7 becomes
        // n, and analytics gets one success for the full URL.
        tapHome("[${action("callRestApi", """{"apiId": "note", "args": {"id": "#{n}"}, "onSuccess": {"steps": [${setN("#{response.body.count}")}]}}""")}]")
        assertShown("n=7")
        val request = server.takeRequest()
        assertEquals("/api/notes/1" to "demo", request.path to request.getHeader("X-App"))
        assertEquals(listOf("success $serverUrl/api/notes/1"), events)
    }

    @Test
    fun callRestApiRunsTheErrorFlowOnAFailure() {
        server.enqueue(MockResponse().setResponseCode(500))
        // With no id argument the API variable's default "0" is used. The 500 runs onError, which
        // sets n to the status code, and analytics records "error 500". Running onSuccess instead
        // would have set n to 1 and shown "n=1".
        tapHome("[${action("callRestApi", """{"apiId": "note", "onSuccess": {"steps": [${setN("1")}]}, "onError": {"steps": [${setN("#{response.statusCode}")}]}}""")}]")
        assertShown("n=500")
        assertEquals("/api/notes/0", server.takeRequest().path)
        assertEquals(listOf("error 500"), events)
    }
}
