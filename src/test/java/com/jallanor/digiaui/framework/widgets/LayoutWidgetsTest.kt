/*
 * Single-child and decorating widgets built from JSON through the registry: what each shows, and
 * how it reacts to a tap, a scope value or a notifier.
 */
package com.jallanor.digiaui.framework.widgets

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LayoutWidgetsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun text(t: String) = """{"type": "text", "props": {"text": "$t"}}"""

    @Test
    fun conditionalBuilderShowsTheFirstTrueBranch() {
        // Each item wraps a single text child in a conditionalItem whose condition is an
        // expression over the scope.
        fun item(condition: String, t: String) =
            """{"type": "conditionalItem", "props": {"condition": "$condition"}, "childGroups": {"child": [${text(t)}]}}"""
        rule.show(
            """{"type": "conditionalBuilder", "childGroups": {"children": [
                ${item("#{n > 5}", "big")}, ${item("#{n > 1}", "medium")}, ${item("#{n > 0}", "small")}]}}""",
            mapOf("n" to 3),
        )
        // With n = 3, the condition n > 5 fails and n > 1 holds; n > 0 holds as well, yet "small"
        // must not show, because only the first true branch renders.
        rule.onNodeWithText("medium").assertExists()
        rule.onNodeWithText("big").assertDoesNotExist()
        rule.onNodeWithText("small").assertDoesNotExist()
    }

    @Test
    fun expandableTogglesBetweenItsCollapsedAndExpandedPartsOnAHeaderTap() {
        rule.show(
            """{"type": "expandable", "childGroups": {"header": [${text("Title")}],
                "collapsed": [${text("Summary")}], "expanded": [${text("Details")}]}}""",
        )
        // Before any tap, only the collapsed part is present.
        rule.onNodeWithText("Summary").assertExists()
        rule.onNodeWithText("Details").assertDoesNotExist()
        // A tap on the header swaps the collapsed part for the expanded one.
        rule.onNodeWithText("Title").performClick()
        rule.onNodeWithText("Details").assertExists()
        rule.onNodeWithText("Summary").assertDoesNotExist()
    }

    @Test
    fun opacityAndSafeAreaShowTheirChild() {
        rule.show("""{"type": "opacity", "props": {"opacity": 0.5}, "childGroups": {"child": [
            {"type": "safeArea", "childGroups": {"child": [${text("inside")}]}}]}}""")
        // Opacity 0.5 does not remove the child from the semantics tree, so the text is still
        // found.
        rule.onNodeWithText("inside").assertExists()
    }

    @Test
    fun percentageMaximumsOfAContainerOnlyCapItsSize() {
        rule.show("""{"type": "container", "props": {"maxWidth": "50%", "maxHeight": "50%"}, "childGroups": {"child": [
            {"type": "container", "props": {"width": 40, "height": 30}}]}}""")
        // Half of the available space is far larger than the inner 40 x 30, so the maximums must
        // not stretch anything, and the tagged box wraps to exactly 40 x 30 dp.
        rule.onNodeWithTag("widget").assertWidthIsEqualTo(40.dp).assertHeightIsEqualTo(30.dp)
    }

    @Test
    fun iconTakesItsSize() {
        rule.show("""{"type": "icon", "props": {"iconData": {"pack": "material", "key": "arrow_back"}, "size": 40}}""")
        // A size of 40 is expected to give the icon 40 dp in both width and height.
        rule.onNodeWithTag("widget").assertWidthIsEqualTo(40.dp).assertHeightIsEqualTo(40.dp)
    }

    @Test
    fun dividerTakesItsHeightAndTheCommonPadding() {
        rule.show("""{"type": "styledHorizontalDivider", "commonProps": {"padding": 4},
            "props": {"height": 20, "borderPattern": {"value": "dashed"}}}""")
        // The expected height of 28 dp is the divider's 20 dp plus the common padding of 4 on the
        // top and 4 on the bottom.
        rule.onNodeWithTag("widget").assertHeightIsEqualTo(28.dp)
    }

    @Test
    fun animatedBuilderRebuildsItsChildWhenTheNotifierEmits() {
        val notifier = MutableStateFlow(1)
        // The scope is a mutable map, so the test can change n in the same map it passed to show.
        val scope = mutableMapOf<String, Any?>("notifier" to notifier, "n" to 1)
        rule.show("""{"type": "animatedBuilder", "props": {"notifier": "#{notifier}"}, "childGroups": {"child": [${text("n=#{n}")}]}}""", scope)
        rule.onNodeWithText("n=1").assertExists()
        // Both writes run on the UI thread, with n set before the notifier emits, so the rebuild
        // that the emit triggers is expected to read n = 2.
        rule.runOnIdle {
            scope["n"] = 2
            notifier.value = 2
        }
        rule.onNodeWithText("n=2").assertExists()
    }

    @Test
    fun youtubePlayerLoadsTheEmbedPageOfTheVideo() {
        rule.show("""{"type": "youtubePlayer", "props": {"videoUrl": "https://youtu.be/dQw4w9WgXcQ", "autoPlay": true}}""")
        rule.waitForIdle()
        // The player is an Android view hosted inside the composition, so find walks the view tree
        // depth-first and returns the first WebView.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Robolectric's WebView shadow reports the last address the view was asked to load.
        val url = shadowOf(find(rule.activity.window.decorView)!!).lastLoadedUrl
        // The short link and autoPlay are expected to become the video's embed page with
        // autoplay=1; the address is passed as the assertion message, so a mismatch prints it.
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1"))
    }
}
