/*
 * Renders a text node and stretches it to the full available width when its alignment needs room
 * to show. Render first turns props.textAlign into a string, evaluating it against the payload's
 * scope context when it is marked as an expression. It then builds the node's modifier and passes
 * the props, payload and final modifier to CommonTextRender.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData

class VWText(
    refName: String?,
    commonProps: CommonProps?,
    parent: VirtualNode?,
    parentProps: Props? = null,
    props: TextProps,
) : VirtualLeafNode<TextProps>(props, commonProps, parent, refName, parentProps) {

    @Composable
    override fun Render(payload: RenderPayload) {
        // Any failure while evaluating is printed and gives null, which keeps the content width.
        // This includes a non-String under the "expr" key or a scope context that is not an
        // ExprContext.
        val textAlignStr = try {
            val expr = props.textAlign
            if (expr?.isExpr == true) {
                when (val value = expr.value) {
                    is Map<*, *> -> {
                        if (value.containsKey("expr")) {
                            val e = value["expr"] as String
                            com.jallanor.digiaexpr.Expression.eval(e, payload.scopeContext as com.jallanor.digiaexpr.context.ExprContext)?.toString()
                        } else {
                            com.jallanor.digiaexpr.Expression.eval(value.toString(), payload.scopeContext as com.jallanor.digiaexpr.context.ExprContext)?.toString()
                        }
                    }
                    is String -> {
                        // A wrapped string such as "@{align}" is cut down to "align" before it is
                        // evaluated; an unwrapped string is evaluated as it is.
                        if (value.startsWith("@{") && value.endsWith("}")) {
                            val e = value.substring(2, value.length - 1)
                            com.jallanor.digiaexpr.Expression.eval(e, payload.scopeContext as com.jallanor.digiaexpr.context.ExprContext)?.toString()
                        } else {
                            com.jallanor.digiaexpr.Expression.eval(value, payload.scopeContext as com.jallanor.digiaexpr.context.ExprContext)?.toString()
                        }
                    }
                    else -> com.jallanor.digiaexpr.Expression.eval(value.toString(), payload.scopeContext as com.jallanor.digiaexpr.context.ExprContext)?.toString()
                }
            } else {
                expr?.value?.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        
        // The check ignores case, so "Center" fills the width while "left", "start" or null keep
        // the content width.
        val shouldFillWidth = textAlignStr?.lowercase() in listOf("center", "right", "justify", "end")
        
        val baseModifier = buildModifier(Modifier, payload)
        val widthModifier = if (shouldFillWidth) {
            // Without full width, the text would measure to its own content and leave no room for
            // the alignment to take effect.
            Modifier.fillMaxWidth().then(baseModifier)
        } else {
            baseModifier
        }

        CommonTextRender(
            textProps = this.props,
            payload = payload,
            modifier = widthModifier,
        )
    }
}

/** Builds a [VWText] from its node data (widget type "text"). */
@Suppress("UNUSED_PARAMETER")
fun textBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWText(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = TextProps.fromJson(data.props.value),
    )
