/*
 * A triggered story shows its pages full screen, moves on by its
 * timer and by a tap, goes on after a trip to the background or a long press, and closes at the
 * end; an inline story slot shows its pages.
 */
package com.jallanor.engage

import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.dismissStory
import com.jallanor.engage.internal.populateCampaigns
import com.jallanor.engage.internal.ui.JallanorInlineStory
import com.jallanor.engage.internal.ui.JallanorStoryOverlay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryTest {
    /**
     * The Android compose rule gives access to the activity scenario, whose lifecycle the
     * background test moves.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The pages shared by both campaigns: 1000 ms per page and three pages. The first page's text
     * uses {{name}}.
     */
    private val pages = """"durationMs": 1000, "pages": [{"mediaUrl": "http://127.0.0.1:9/a.png", "text": "Hi {{name}}"},
        {"mediaUrl": "http://127.0.0.1:9/b.png", "text": "Two"}, {"mediaUrl": "http://127.0.0.1:9/c.png", "text": "Three"}]"""
    /**
     * A full-screen story and an inline story for slot home_top. The inline one keeps its variable
     * schema inside inlineStoryConfig.
     */
    private val campaigns = """{"campaigns": [
        {"id": "cmp_story", "campaignKey": "spring_story", "campaignType": "story",
         "variableSchema": [{"name": "name", "fallbackValue": "there"}], "storyConfig": {$pages}},
        {"id": "cmp_inline", "campaignKey": "home_story", "campaignType": "inline", "placementKey": "home_top",
         "inlineStoryConfig": {"height": 200, "variableSchema": [{"name": "name", "fallbackValue": "there"}], $pages}}]}"""

    @Before fun setUp() {
        resetEngage()
        // The story state is cleared here as well as by the reset, so no story from an earlier
        // test remains showing.
        JallanorInstance.dismissStory()
        runBlocking { JallanorInstance.populateCampaigns(campaigns) }
        // With auto-advance off, time moves only when a test advances the clock, so page timers
        // are under the test's control.
        compose.mainClock.autoAdvance = false
    }

    /** Shows the story campaign for Ada; its first page shows at once. */
    private fun showStory() {
        compose.setContent { JallanorStoryOverlay() }
        Jallanor.trigger(CEPTriggerPayload("cmp_story", "spring_story", mapOf("name" to "Ada")))
        // One frame is enough for the first page to show.
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("Hi Ada").assertIsDisplayed()
    }

    @Test
    fun triggeredStoryMovesOnByTimerAndTapAndClosesAtTheEnd() {
        showStory()
        // The timer starts after a 500 ms wait for a video.
        compose.mainClock.advanceTimeBy(1600)
        compose.onNodeWithText("Two").assertIsDisplayed()

        // A tap at 90% of the width, on the right side, moves to the next page.
        compose.onRoot().performTouchInput { click(Offset(width * 0.9f, centerY)) }
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("Three").assertIsDisplayed()

        // Another 1600 ms runs out the last page; the story closes and storyState becomes null.
        compose.mainClock.advanceTimeBy(1600)
        assertNull(JallanorInstance.storyState.value)
        compose.onNodeWithText("Three").assertDoesNotExist()
    }

    @Test
    fun storyGoesOnAfterTheBackgroundAndAfterALongPress() {
        showStory()
        // 700 ms is the 500 ms wait plus 200 ms into page one.
        compose.mainClock.advanceTimeBy(700)
        // Moving the activity back to STARTED takes it out of the resumed state for 2000 ms.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.mainClock.advanceTimeBy(2000)
        // Had the timer kept running in the background, about 2700 ms would have passed since the
        // wait began, enough for two whole pages. Seeing "Two" after 1000 ms back in the
        // foreground shows that the time spent in the background did not count.
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("Two").assertIsDisplayed()

        compose.mainClock.advanceTimeBy(500)
        // A long press on the centre does not move to another page.
        compose.onRoot().performTouchInput { longClick(center) }
        // After the press, the timer still carries the story on to page three.
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("Three").assertIsDisplayed()
    }

    @Test
    fun inlineStorySlotShowsItsPages() {
        // The inline trigger fills the controller's maps for home_top. getValue throws if the slot
        // has no entry.
        Jallanor.trigger(CEPTriggerPayload("cmp_inline", "home_story"))
        val config = JallanorInstance.controller.storySlotConfigs.value.getValue("home_top")
        val payload = JallanorInstance.controller.slotPayloads.value.getValue("home_top")
        // The inline story is composed directly from the slot's config and payload.
        compose.setContent { JallanorInlineStory(config = config, payload = payload) }
        compose.mainClock.advanceTimeByFrame()
        // This payload has no name, so the fallback "there" is used.
        compose.onNodeWithText("Hi there").assertIsDisplayed()

        // The same 500 ms wait and 1000 ms page apply inline, so page two shows after 1600 ms.
        compose.mainClock.advanceTimeBy(1600)
        compose.onNodeWithText("Two").assertIsDisplayed()
    }
}
