/*
 * Renders one icon node from JSON-like props. The icon is looked up from a pack and key, then size
 * and tint are resolved, and either may be an expression evaluated against the payload's scope
 * context. Render is the only entry point: it calls evaluate for size and color and buildModifier
 * for the common props, then draws a Compose Icon. An evaluation exception is printed and replaced
 * by a default rather than propagated.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.color
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.components.dui_icons.packs.MaterialIcons
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData

class VWIcon(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: VWIconProps,
    parent: VirtualNode? = null,
    parentProps: Props? = null,
) : VirtualLeafNode<VWIconProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
) {

    @Composable
    override fun Render(payload: RenderPayload) {

        // JsonLike Icon Data
        val iconData = props.iconData as? Map<String, Any>
        val pack = iconData?.get("pack") as? String
        // Only the "material" pack is resolved, so any other pack, a missing key or a lookup
        // returning null ends Render early and draws nothing.
        val imageVector = when (pack) {
            "material" -> {
                val iconName = iconData?.get("key") as? String
                iconName?.let { MaterialIcons.getMaterialIcon(it) }
            }

            else -> null
        } ?: return

        // Size (default 24dp)
        val sizeVal = props.size?.let { expr ->
            try {
                when (val value = evaluate(expr, payload)) {
                    null -> null
                    is Double -> value
                    else -> NumUtil.toDouble(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // A missing size, a null result or a thrown evaluation all fall back to 24dp.
        val size = NumUtil.toDouble(sizeVal)?.toFloat() ?: 24f

        // Color (Content color fallback)
        val colorStr = props.color?.let { expr ->
            try {
                evaluate(expr, payload)?.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // A color string that payload.color cannot resolve falls back to the ambient content
        // color, just as when no color is given.
        val tint = if (colorStr != null) {
            payload.color(colorStr) ?: LocalContentColor.current
        } else {
            LocalContentColor.current
        }

        // Translate props to Compose modifiers
        val modifier = buildModifier(Modifier, payload)

        // A null contentDescription makes the icon decorative for accessibility services.
        Icon(
            imageVector = imageVector,
            contentDescription = null,
            modifier = modifier.size(size.dp),
            tint = tint
        )
    }

    // Returns the raw value, evaluating it first when it holds an expression
    private fun evaluate(expr: ExprOr<*>, payload: RenderPayload): Any? {
        val value = expr.value
        // Plain values skip evaluation and are returned unchanged.
        if (!expr.isExpr) return value
        val expressionString = when {
            value is Map<*, *> && value.containsKey("expr") -> value["expr"] as String
            // The wrapper is stripped, so "@{a.b}" has length 6 and becomes substring(2, 5), which
            // is "a.b".
            value is String && value.startsWith("@{") && value.endsWith("}") ->
                value.substring(2, value.length - 1)

            else -> value.toString()
        }
        return Expression.eval(expressionString, payload.scopeContext)
    }
}

/**
 * Creates a VWIcon from parsed node data, forwarding its name, common props, parent and parent
 * props, and parsing its props from the node's raw JSON.
 */
fun iconBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWIcon(
        data.refName,
        data.commonProps,
        VWIconProps.fromJson(data.props.value),
        parent,
        data.parentProps
    )
}
