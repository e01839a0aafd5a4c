/*
 * A triggered inline carousel shows in its Compose slot and reports the items seen; the
 * XML slot view, inflated with app:placementKey, shows the slot and asks for a relayout when its
 * content changes.
 */
package com.jallanor.engage

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.populateCampaigns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InlineSlotTest {
    /**
     * The Android compose rule is needed for its activityRule, which the XML test uses to place a
     * real View in the activity.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Records item views and campaign events, which the carousel test asserts on.
     */
    private val plugin = RecordingPlugin()

    /**
     * Builds an inline carousel campaign for the given slot, with two items so that a single swipe
     * reaches the second. The campaign's id doubles as its campaignKey, which is why the triggers
     * below pass the same string twice.
     */
    private fun carousel(id: String, slot: String) = """{"id": "$id", "campaignKey": "$id", "campaignType": "inline",
        "placementKey": "$slot", "inlineCarouselConfig": {"height": 120,
        "items": [{"imageUrl": "http://127.0.0.1:9/a.png"}, {"imageUrl": "http://127.0.0.1:9/b.png"}]}}"""

    @Before fun setUp() {
        resetEngage()
        Jallanor.registerPlugin(plugin)
        // Two carousels for two slots, joined with commas into one campaigns array. The Compose
        // test uses test_banner and the XML test uses inline_card.
        val list = listOf(carousel("cmp_banner", "test_banner"), carousel("cmp_card", "inline_card")).joinToString()
        runBlocking { JallanorInstance.populateCampaigns("""{"campaigns": [$list]}""") }
    }

    @Test
    fun carouselSlotShowsItsItemsAndReportsItemViews() {
        // The test tag lets the swipe target the slot node.
        compose.setContent { Column(Modifier.fillMaxSize()) { JallanorSlot("test_banner", Modifier.testTag("slot")) } }
        Jallanor.trigger(CEPTriggerPayload("cmp_banner", "cmp_banner"))
        compose.waitForIdle()

        // One left swipe moves the carousel from item 0 to item 1.
        compose.onNodeWithTag("slot").performTouchInput { swipeLeft() }
        compose.waitForIdle()

        // Both item views, index 0 and index 1, are expected with the userSlideChange source, in
        // that order.
        assertEquals(listOf("cmp_banner:0:userSlideChange", "cmp_banner:1:userSlideChange"), plugin.itemViews)
        // Viewing two items still yields a single impression event for the campaign.
        assertEquals(listOf("impression:cmp_banner"), plugin.events)
        Jallanor.invalidateCampaign("cmp_banner")
    }

    @Test
    fun slotViewFromXmlShowsTheSlotAndAsksForRelayoutOnChange() {
        // Builds the attributes an XML inflation would pass, with the placementKey attribute set
        // to inline_card.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.placementKey, "inline_card").build()
        var relayouts = 0
        // lateinit because the view is created inside the onActivity callback and read after it.
        lateinit var view: JallanorSlotView
        compose.activityRule.scenario.onActivity { activity ->
            view = JallanorSlotView(activity, attrs)
            // Counts each call, so the assertions can check that every content change asks for
            // exactly one relayout.
            view.onIntrinsicContentSizeInvalidated = { relayouts++ }
            // WRAP_CONTENT height makes the view's height follow its content, which is 0 while the
            // slot is empty.
            activity.setContentView(view, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        compose.waitForIdle()
        // Attaching the view with an empty slot neither asks for a relayout nor gives it height.
        assertEquals(0, relayouts)
        assertEquals(0, view.height)

        Jallanor.trigger(CEPTriggerPayload("cmp_card", "cmp_card"))
        compose.waitForIdle()
        // Showing the card asks for one relayout and gives the view a positive height.
        assertEquals(1, relayouts)
        assertTrue(view.height > 0)

        Jallanor.invalidateCampaign("cmp_card")
        compose.waitForIdle()
        // Invalidating the card asks for a second relayout, and the height falls back to 0.
        assertEquals(2, relayouts)
        assertEquals(0, view.height)
    }
}
