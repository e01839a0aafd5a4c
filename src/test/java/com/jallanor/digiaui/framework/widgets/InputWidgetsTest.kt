/*
 * Widgets that run action flows, built from JSON through the registry inside a page state scope:
 * each test's action writes page state, so the test sees what the widget handed its action.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputWidgetsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Slider thumbs are found as the nodes that expose SetProgress; onFirst takes the first of
     * them, which on the range slider is the start thumb.
     */
    private val thumbs = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    @Test
    fun sliderRunsOnChangedWithTheNewValue() {
        // onChanged is an action flow that stores the widget's value variable into page state "v".
        val page = rule.showInPage("""{"type": "slider", "props": {"min": 0, "max": 10, "value": 2, "onChanged": ${setState("v", "#{value}")}}}""")
        // Progress 7f moves the thumb to 7 within the 0 to 10 range.
        rule.onAllNodes(thumbs).onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(7f) }
        // The stored value is compared as the Double 7.0, not the Int 7.
        rule.runOnIdle { assertEquals(7.0, page().get("v")) }
    }

    @Test
    fun rangeSliderRunsOnChangedWithBothEnds() {
        val page = rule.showInPage(
            """{"type": "rangeSlider", "props": {"startValue": 2, "endValue": 5, "onChanged": {"steps": [{"type": "Action.setState",
                "data": {"updates": [{"stateName": "s", "newValue": "#{startValue}"}, {"stateName": "e", "newValue": "#{endValue}"}]}}]}}}""",
        )
        // Moving only the start thumb to 3 leaves the end at 5, so both ends must reach the
        // action: s becomes 3.0 and e stays 5.0.
        rule.onAllNodes(thumbs).onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        rule.runOnIdle { assertEquals(listOf(3.0, 5.0), listOf(page().get("s"), page().get("e"))) }
    }

    @Test
    fun pinFieldHandsTheFullPinToOnCompleted() {
        val page = rule.showInPage("""{"type": "pinField", "props": {"length": 4, "onCompleted": ${setState("pin", "#{pin}")}}}""")
        // All four digits are typed into the first text-input node at once, which fills the pin of
        // length 4 and fires onCompleted with "1234".
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("1234")
        rule.runOnIdle { assertEquals("1234", page().get("pin")) }
    }

    @Test
    fun pinFieldWithAutoFocusIsFocusedOnceItsPageShows() {
        rule.showInPage("""{"type": "pinField", "props": {"length": 4, "autoFocus": true}}""")
        // No click is made here, so focus can only come from autoFocus.
        rule.onAllNodes(hasSetTextAction()).onFirst().assertIsFocused()
    }

    @Test
    fun carouselShowsAPagePerItemAndReportsTheCurrentIndex() {
        val page = rule.showInPage(
            """{"type": "carousel", "props": {"dataSource": "#{items}", "height": 100, "showIndicator": true, "onChanged": ${setState("at", "#{index}")}},
                "childGroups": {"child": [{"type": "text", "props": {"text": "page #{currentItem}"}}]}}""",
            mapOf("items" to listOf("a", "b"), "at" to -1),
        )
        // With items a and b, the first page shows item a.
        rule.onNodeWithText("page a").assertExists()
        // onChanged must also run for the initial page, replacing the -1 seeded into "at" with 0.
        rule.runOnIdle { assertEquals(0, page().get("at")) }
    }

    @Test
    fun autoPlayingCarouselWrapsFromItsLastItemToTheFirst() {
        // With auto-advance off, time moves only through advanceTimeBy, so each autoplay step
        // happens at a known point.
        rule.mainClock.autoAdvance = false
        val page = rule.showInPage(
            """{"type": "carousel", "props": {"dataSource": "#{items}", "height": 100, "autoPlay": true, "autoPlayInterval": 500,
                "animationDuration": 100, "onChanged": ${setState("at", "#{index}")}}, "childGroups": {"child": [{"type": "text", "props": {"text": "#{currentItem}"}}]}}""",
            mapOf("items" to listOf("a", "b"), "at" to -1),
        )
        // Each 800 ms step is longer than one 500 ms interval plus the 100 ms animation, so the
        // first step reaches index 1 and the second wraps from the last item back to 0.
        rule.mainClock.advanceTimeBy(800)
        rule.runOnIdle { assertEquals(1, page().get("at")) }
        rule.mainClock.advanceTimeBy(800)
        rule.runOnIdle { assertEquals(0, page().get("at")) }
    }

    @Test
    fun refreshIndicatorRunsOnRefreshWhenPulled() {
        val page = rule.showInPage(
            """{"type": "refreshIndicator", "props": {"onRefresh": ${setState("refreshed", "#{true}")}}, "childGroups": {"child": [
                {"type": "listView", "commonProps": {"height": 600}, "props": {"dataSource": "#{items}"}, "childGroups": {"child": [{"type": "text", "props": {"text": "row #{currentItem}"}}]}}]}}""",
            mapOf("items" to listOf(1, 2)),
        )
        // Ten downward moves of 50 px from the first row's center drag 500 px past the top of the
        // list, which is meant to count as a pull that starts the refresh.
        rule.onNodeWithText("row 1").performTouchInput {
            down(center)
            repeat(10) { moveBy(Offset(0f, 50f)) }
            up()
        }
        // "#{true}" evaluates to the Boolean true, not to the text "true".
        rule.runOnIdle { assertEquals(true, page().get("refreshed")) }
    }

    @Test
    fun asyncBuilderShowsItsInitialDataThenTheFuturesValue() {
        rule.showInPage(
            """{"type": "asyncBuilder", "props": {"future": {"futureType": "delay", "durationInMs": 50, "value": "done"}, "initialData": "waiting"},
                "childGroups": {"child": [{"type": "text", "props": {"text": "#{data}"}}]}}""",
        )
        // The clock is paused before the first check so that the 50 ms delay cannot finish while
        // "waiting" is asserted; advancing 100 ms then completes the future, and the child shows
        // its data "done".
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("waiting").assertExists()
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("done").assertExists()
    }
}
