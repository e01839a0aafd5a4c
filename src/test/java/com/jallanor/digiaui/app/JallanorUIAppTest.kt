/*
 * What runs inside JallanorUIApp, on the sample config: pages (page state, arguments,
 * app state and environment variables in expressions; a move to a second page and back with a
 * result), a component in a dialog and in a bottom sheet, two copies of one component, and app
 * messaging.
 */
package com.jallanor.digiaui.app

import android.os.Looper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.framework.bottomsheet.BottomSheetRequest
import com.jallanor.digiaui.framework.dialog.DialogRequest
import com.jallanor.digiaui.framework.message.MessageBus
import com.jallanor.digiaui.framework.message.ObserveMessages
import com.jallanor.digiaui.framework.message.rememberMessageSender
import com.jallanor.digiaui.framework.navigation.NavigationManager
import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.init.DSLConfig
import com.jallanor.digiaui.init.JallanorUI
import com.jallanor.digiaui.init.JallanorUIOptions
import com.jallanor.digiaui.init.JallanorUIManager
import com.jallanor.digiaui.sampleJallanorUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs these tests on the JVM. Each test composes JallanorUIApp with the sample config
 * or an inline one, then drives it through NavigationManager, JallanorUIManager or a MessageBus
 * and checks the texts shown.
 */
@RunWith(RobolectricTestRunner::class)
class JallanorUIAppTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * The greeting joins the environment variable userName with values from the sample config.
     * Opening "details" with itemId 42 shows "Details of Item 42" while home stays in the
     * backstack. Popping with "saved" brings home back, removes details and hands "saved" to the
     * openPage callback.
     */
    @Test
    fun pageOpensASecondPageWithArgumentsAndGetsItsResultBack() {
        composeRule.setContent {
            JallanorUIApp(sampleJallanorUI(), environmentVariables = mapOf("userName" to "Ada")) {
                DUIFactory.instance.CreateInitialPage()
            }
        }
        composeRule.onNodeWithText("Hello, Ada! Cart items: 3. Visits: 0. Plan: free").assertExists()

        var result: Any? = null
        // Navigation is called inside runOnIdle, so the page change happens on the UI thread while
        // composition is idle. The callback keeps whatever result the later pop passes.
        composeRule.runOnIdle { NavigationManager.openPage("details", mapOf("itemId" to "42")) { result = it } }
        composeRule.onNodeWithText("Details of Item 42").assertExists()
        assertTrue(NavigationManager.isPageInBackstack("home"))

        // This maybe-pop removes the details page because it is not the first one.
        composeRule.runOnIdle { NavigationManager.pop("saved", maybe = true) }
        composeRule.onNodeWithText("Hello, Ada!", substring = true).assertExists()
        composeRule.onNodeWithText("Details of Item 42").assertDoesNotExist()
        assertEquals("saved", result)
        assertFalse(NavigationManager.isPageInBackstack("details"))

        // A maybe-pop on the first page keeps it.
        composeRule.runOnIdle { NavigationManager.pop(null, maybe = true) }
        composeRule.onNodeWithText("Hello, Ada!", substring = true).assertExists()
    }

    @Test
    fun componentShowsInADialogAndInABottomSheet() {
        // The !! below relies on JallanorUIApp having set up the dialog and bottom sheet managers
        // once it is composed.
        composeRule.setContent { JallanorUIApp(sampleJallanorUI()) { Text("App") } }
        composeRule.runOnIdle {
            // The request names the sample config's "infoCard" component and passes a title
            // argument that the component shows as text.
            JallanorUIManager.instance.dialogManager!!.show(DialogRequest("infoCard", mapOf("title" to "In a dialog")))
        }
        composeRule.onNodeWithText("In a dialog").assertExists()
        composeRule.runOnIdle { JallanorUIManager.instance.dialogManager!!.dismiss() }
        composeRule.onNodeWithText("In a dialog").assertDoesNotExist()

        composeRule.runOnIdle {
            JallanorUIManager.instance.bottomSheetManager!!.show(BottomSheetRequest("infoCard", mapOf("title" to "In a sheet")))
        }
        composeRule.onNodeWithText("In a sheet").assertExists()
        composeRule.runOnIdle { JallanorUIManager.instance.bottomSheetManager!!.dismiss() }
        composeRule.onNodeWithText("In a sheet").assertDoesNotExist()
    }

    /**
     * The inline config has no pages and one "chip" component. Its state text starts as its label
     * argument, and a tap sets that text to "tapped".
     */
    @Test
    fun eachCopyOfAComponentKeepsItsOwnState() {
        // "#{" stands for "${" (an expression).
        val config = """{"initialPage": "none", "pages": {}, "components": {"chip": {"args": {"label": "none"}, "initState": {"text": "#{label}"},
            "layout": {"root": {"type": "text", "props": {"text": "chip #{text}"}, "commonProps": {"onClick": {"steps": [
              {"type": "Action.setState", "data": {"updates": [{"stateName": "text", "newValue": "tapped"}]}}]}}}}}}}"""
        // "#{" is swapped for "${" before decoding, so the raw string can hold expressions without
        // Kotlin treating them as templates.
        @Suppress("UNCHECKED_CAST")
        val json = JsonUtil.decode(config.replace("#{", "\${")) as Map<String, Any?>
        composeRule.setContent {
            JallanorUIApp(JallanorUI(JallanorUIOptions("http://127.0.0.1"), DSLConfig.fromJson(json))) {
                Column {
                    DUIFactory.instance.CreateComponent("chip", mapOf("label" to "one"))
                    DUIFactory.instance.CreateComponent("chip", mapOf("label" to "two"))
                }
            }
        }
        // The tap changes only the second copy's state: "chip one" stays, while the second now
        // reads "chip tapped". If the copies shared state, "chip one" would be gone.
        composeRule.onNodeWithText("chip two").performClick()
        composeRule.onNodeWithText("chip one").assertExists()
        composeRule.onNodeWithText("chip tapped").assertExists()
    }

    @Test
    fun messageSentByTheAppReachesItsObserver() {
        // The same bus is given to JallanorUIApp and to rememberMessageSender, so the sender and
        // the observer meet on it.
        val bus = MessageBus()
        val received = mutableListOf<Any?>()
        composeRule.setContent {
            JallanorUIApp(sampleJallanorUI(), messageBus = bus) {
                ObserveMessages("greet") { received += it.payload }
                val send = rememberMessageSender(bus)
                Text("Send", Modifier.clickable { send("greet", "hi") })
            }
        }
        composeRule.onNodeWithText("Send").performClick()
        // The bus delivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        composeRule.waitForIdle()
        assertEquals(listOf<Any?>("hi"), received)
    }
}
