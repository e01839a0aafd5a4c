/*
 * Test support for widget tests: builds a node from config JSON through the widget registry, as
 * a page does, and renders it with a payload whose scope holds the given variables. In the JSON,
 * "#{...}" stands for an expression "${...}".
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
