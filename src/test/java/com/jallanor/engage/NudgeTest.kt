/*
 * A triggered nudge is drawn from its node tree in the chrome its surface names; its button
 * runs its actions, and its dismiss action or close button closes it.
 */
package com.jallanor.engage

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.populateCampaigns
import com.jallanor.engage.internal.ui.NudgeRenderer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NudgeTest {
    @get:Rule val compose = createComposeRule()

    /**
     * No plugin is registered here, so only the rendered UI and nudgeState are checked.
     */
    @Before fun setUp() {
        resetEngage()
        // The campaigns are loaded before the renderer is composed, so triggers in the tests are
        // shown straight away.
        runBlocking { JallanorInstance.populateCampaigns(NUDGES_JSON) }
        // A full-size Box gives NudgeRenderer the whole screen to draw the dialog or bottom sheet.
        compose.setContent { Box(Modifier.fillMaxSize()) { NudgeRenderer() } }
    }

    @Test
    fun dialogNudgeShowsItsNodesAndItsButtonRunsItsActionsAndClosesIt() {
        // cmp_dialog's name variable has no fallback, so its value comes from this payload.
        Jallanor.trigger(CEPTriggerPayload("cmp_dialog", "offer", mapOf("name" to "Ada")))

        // The three spans are matched as one string: "Welcome back, ", the bold resolved name and
        // "!".
        compose.onNodeWithText("Welcome back, Ada!").assertIsDisplayed()
        compose.onNodeWithText("Your code is ready.").assertIsDisplayed()
        // The image node is found by the description set in its JSON; only its existence is
        // checked.
        compose.onNodeWithContentDescription("Offer banner").assertExists()
        // The button's steps run in order: the copy step first, then the dismiss step.
        compose.onNodeWithText("Copy code").performClick()
        compose.waitForIdle()

        // The copied text is checked through the platform clipboard service.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // {{name}} in the copy step's text is resolved as in the visible text. A missing clip
        // would give "null" after toString, so the assertion would fail.
        assertEquals("SAVE-Ada", clipboard?.primaryClip?.getItemAt(0)?.text.toString())
        // The dismiss step removes the nudge from the screen and clears nudgeState.
        compose.onNodeWithText("Copy code").assertDoesNotExist()
        assertNull(JallanorInstance.nudgeState.value)
    }

    @Test
    fun bottomSheetNudgeClosesByItsCloseButton() {
        // cmp_sheet has no variable schema, so an empty map is enough.
        Jallanor.trigger(CEPTriggerPayload("cmp_sheet", "news", emptyMap()))

        compose.onNodeWithText("Dark mode is here").assertIsDisplayed()
        // The sheet's JSON does not set showCloseButton, and a close button labelled "Close" is
        // still drawn; the dialog sets the flag to false and shows none.
        compose.onNodeWithContentDescription("Close").performClick()

        compose.onNodeWithText("Dark mode is here").assertDoesNotExist()
        assertNull(JallanorInstance.nudgeState.value)
    }

    private companion object {
        /**
         * A dialog nudge with image, text spans, divider, gap, text and an action button, plus a
         * bottom-sheet nudge with one text node.
         */
        const val NUDGES_JSON = """{"campaigns": [
          {"id": "cmp_dialog", "campaignKey": "offer", "campaignType": "nudge", "variableSchema": [{"name": "name"}],
           "nudgeConfig": {"surface": {"displayType": "dialog", "showCloseButton": false}, "content": {"children": [
             {"type": "image", "url": "https://example.com/offer.png", "height": 120, "description": "Offer banner"},
             {"type": "text", "spans": [{"text": "Welcome back, "}, {"text": "{{name}}", "fontWeight": "bold"}, {"text": "!"}]},
             {"type": "divider"}, {"type": "gap", "size": 8},
             {"type": "text", "text": "Your code is ready."},
             {"type": "button", "label": "Copy code", "onClick": {"steps": [
               {"type": "copy", "data": {"text": "SAVE-{{name}}"}}, {"type": "dismiss"}]}}
           ]}}},
          {"id": "cmp_sheet", "campaignKey": "news", "campaignType": "nudge",
           "nudgeConfig": {"surface": {"displayType": "bottom_sheet"}, "content": {"children": [
             {"type": "text", "text": "Dark mode is here"}
           ]}}}
        ]}"""
    }
}
