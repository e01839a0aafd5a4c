/*
 * Test support for widget tests: builds a node from config JSON through the widget registry, as
 * a page does, and renders it with a payload whose scope holds the given variables, or inside a
 * page state scope whose actions can set state. In the JSON, "#{...}" stands for an expression
 * "${...}".
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.VWData
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.state.StateScope
import com.jallanor.digiaui.framework.state.StateScopeContext
import org.json.JSONArray
import org.json.JSONObject

/** The node the registry builds from [json]. */
@Suppress("UNCHECKED_CAST")
fun widget(json: String): VirtualNode =
    VirtualWidgetRegistry().createWidget(VWData.fromJson(plain(JSONObject(json.replace("#{", "\${"))) as Map<String, Any?>), null)

private fun plain(v: Any?): Any? = when (v) {
    is JSONObject -> v.keys().asSequence().associateWith { plain(v.get(it)) }
    is JSONArray -> (0 until v.length()).map { plain(v.get(it)) }
    else -> v
}

/** Shows the widget of [json] in a box tagged "widget", in a scope holding [variables]. */
fun ComposeContentTestRule.show(json: String, variables: Map<String, Any?> = emptyMap()) {
    val node = widget(json)
    setContent {
        Box(Modifier.testTag("widget")) { node.ToWidget(RenderPayload(scopeContext = DefaultScopeContext(variables = variables))) }
    }
}

/** Shows the widget of [json] in a page state scope holding [state]; returns that scope's state. */
fun ComposeContentTestRule.showInPage(json: String, state: Map<String, Any?> = emptyMap()): () -> StateContext {
    val node = widget(json)
    var page: StateContext? = null
    setContent {
        StateScope("page", state) { s ->
            page = s
            Box(Modifier.testTag("widget")) { node.ToWidget(RenderPayload(scopeContext = StateScopeContext(s))) }
        }
    }
    return { page!! }
}

/** An action flow setting page state [name] to [value] (an expression such as "#{value}"). */
fun setState(name: String, value: String) =
    """{"steps": [{"type": "Action.setState", "data": {"updates": [{"stateName": "$name", "newValue": "$value"}]}}]}"""
