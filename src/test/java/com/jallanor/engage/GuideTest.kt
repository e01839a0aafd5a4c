/*
 * A triggered guide shows its first step's tooltip at the view marked as its anchor, and its
 * buttons move it next, back and away.
 */
package com.jallanor.engage

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.populateCampaigns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    /**
     * createComposeRule hosts the content set in each test and gives the node finders and clicks
     * used below.
     */
    @get:Rule val compose = createComposeRule()
    /**
     * The plugin is kept in a field so the test can count the guide_step_clicked events it
     * receives. It is registered in setUp only after the reset has cleared the registry.
     */
    private val plugin = RecordingPlugin()

    /**
     * Builds a button whose click runs a single step of the given type. The guide below uses the
     * next, back and dismiss types.
     */
    private fun button(label: String, type: String) = """{"label": "$label", "onClick": {"steps": [{"type": "$type"}]}}"""
    /**
     * A guide with two steps. The first is anchored at search, has a title that uses {{name}}
     * (fallback "there") and a Next button. The second is anchored at profile and has Back and
     * Done buttons.
     */
    private val campaigns = """{"campaigns": [{"id": "cmp_tour", "campaignKey": "home_tour", "campaignType": "guide",
        "variableSchema": [{"name": "name", "fallbackValue": "there"}], "guideConfig": {"steps": [
        {"anchorKey": "search", "widgetConfig": {"content": {"title": {"text": "Search here, {{name}}"}},
         "actions": [${button("Next", "next")}]}},
        {"anchorKey": "profile", "widgetConfig": {"content": {"body": {"text": "Your profile"}},
         "actions": [${button("Back", "back")}, ${button("Done", "dismiss")}]}}]}}]}"""

    @Before fun setUp() {
        // Reset comes first because it clears the plugin registry and the campaign store;
        // registering or populating before it would be undone.
        resetEngage()
        Jallanor.registerPlugin(plugin)
        runBlocking { JallanorInstance.populateCampaigns(campaigns) }
    }

    @Test
    fun guideShowsAtItsAnchorAndMovesNextBackAndAway() {
        compose.setContent {
            JallanorHost {
                // The top padding puts the anchors below the host's top edge, so the popup's y
                // position is compared against a nonzero anchor position.
                Column(Modifier.padding(top = 40.dp)) {
                    Text("Search", Modifier.jallanorAnchor("search"))
                    Text("Profile", Modifier.jallanorAnchor("profile"))
                }
            }
        }
        // The payload's name value replaces {{name}}, so the first step's title is expected as
        // "Search here, Ada".
        Jallanor.trigger(CEPTriggerPayload("cmp_tour", "home_tour", mapOf("name" to "Ada")))

        compose.onNodeWithText("Search here, Ada").assertIsDisplayed()
        // The tooltip's popup hangs from the anchor's bottom edge (its arrow points up at it).
        val anchor = compose.onNodeWithText("Search").fetchSemanticsNode()
        // Index 1 is the second root node, the tooltip's popup window; index 0 is the content
        // root.
        val popup = compose.onAllNodes(isRoot())[1].fetchSemanticsNode()
        // The popup's top edge must equal the anchor's top plus the anchor's height, which is the
        // anchor's bottom edge.
        assertEquals(anchor.positionOnScreen.y + anchor.size.height, popup.positionOnScreen.y)

        // Next replaces step one with step two: the second step's body shows and the first step's
        // title is gone.
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Your profile").assertIsDisplayed()
        compose.onNodeWithText("Search here, Ada").assertDoesNotExist()

        // Back returns to step one with its resolved title.
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("Search here, Ada").assertIsDisplayed()

        compose.onNodeWithText("Next").performClick()
        // Done runs the dismiss step. After idling, guideState is null and the step's content is
        // gone.
        compose.onNodeWithText("Done").performClick()
        compose.waitForIdle()
        assertNull(JallanorInstance.guideState.value)
        compose.onNodeWithText("Your profile").assertDoesNotExist()
        // Four button clicks were made (Next, Back, Next, Done), and each one is reported once as
        // guide_step_clicked.
        assertEquals(4, plugin.events.count { it == "guide_step_clicked:cmp_tour" })
    }

    @Test
    fun guideTriggeredBeforeItsAnchorShowsOnceTheAnchorAppears() {
        // A Compose state, so setting it later recomposes the host and adds the anchor.
        var anchorShown by mutableStateOf(false)
        compose.setContent {
            JallanorHost { if (anchorShown) Text("Search", Modifier.padding(top = 40.dp).jallanorAnchor("search")) }
        }
        Jallanor.trigger(CEPTriggerPayload("cmp_tour", "home_tour", mapOf("name" to "Ada")))
        compose.waitForIdle()
        // The guide is triggered while no anchor marked "search" exists, so no tooltip shows yet.
        compose.onNodeWithText("Search here, Ada").assertDoesNotExist()

        anchorShown = true
        // assertIsDisplayed waits for Compose to settle. In that time the anchor is composed and
        // the pending guide shows at it, with no second trigger.
        compose.onNodeWithText("Search here, Ada").assertIsDisplayed()
    }
}
