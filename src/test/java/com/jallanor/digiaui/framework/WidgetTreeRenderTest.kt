/*
 * A JSON node tree built through the widget registry and rendered in a page's state scope: texts
 * read page state through ${...}, a visibility expression hides a text, and a state change shows
 * up without rebuilding the tree.
 */
package com.jallanor.digiaui.framework

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.jallanor.digiaui.framework.models.VWData
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.state.StateScope
import com.jallanor.digiaui.framework.state.StateScopeContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetTreeRenderTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * ${'$'} puts a literal "$" into the Kotlin raw string, so the widget parser receives
     * "${count}" and "${count > 5}" as expressions. The tree is a padded container holding a
     * bordered container with the count text, a plain text, and a text visible only when count >
     * 5.
     */
    private val tree = """
        [
          {"type": "container", "props": {"padding": 8, "color": "#FFEEEEEE", "childAlignment": "center"},
           "childGroups": {"child": [
             {"type": "container", "props": {"border": {"borderWidth": 1, "borderColor": "#FF0000"}},
              "childGroups": {"child": [{"type": "text", "props": {"text": "Count: ${'$'}{count}"}}]}}
           ]}},
          {"type": "text", "props": {"text": "Hello"}},
          {"type": "text", "commonProps": {"visibility": "${'$'}{count > 5}"}, "props": {"text": "Many"}}
        ]
    """

    /**
     * VWData.fromJson takes plain maps, so org.json objects and arrays are turned into Maps and
     * Lists at every depth.
     */
    private fun plain(v: Any?): Any? = when (v) {
        is JSONObject -> v.keys().asSequence().associateWith { plain(v.get(it)) }
        is JSONArray -> (0 until v.length()).map { plain(v.get(it)) }
        else -> v
    }

    @Test
    fun rendersTheTreeInThePageStateScope() {
        val registry = VirtualWidgetRegistry()
        @Suppress("UNCHECKED_CAST")
        val nodes = (plain(JSONArray(tree)) as List<Map<String, Any?>>).map { registry.createWidget(VWData.fromJson(it), null) }
        lateinit var page: StateContext
        composeRule.setContent {
            // The "page" scope starts with count 3, which shows "Count: 3" and hides "Many"
            // because 3 > 5 is false. The lambda keeps the StateContext so the test can write to
            // it later.
            StateScope("page", mapOf("count" to 3)) { state ->
                page = state
                val payload = RenderPayload(scopeContext = StateScopeContext(state))
                Column { nodes.forEach { it.ToWidget(payload) } }
            }
        }
        composeRule.onNodeWithText("Count: 3").assertExists()
        composeRule.onNodeWithText("Hello").assertExists()
        composeRule.onNodeWithText("Many").assertDoesNotExist()

        // Setting count to 7 updates the nested text, and 7 > 5 makes "Many" visible.
        composeRule.runOnIdle { page.set("count", 7, false) }
        composeRule.onNodeWithText("Count: 7").assertExists()
        composeRule.onNodeWithText("Many").assertExists()
    }
}
