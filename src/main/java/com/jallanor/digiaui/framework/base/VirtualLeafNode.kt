/*
 * Renders a parsed node as Compose UI: ToWidget extends the scope hierarchy with refName,
 * evaluates the visibility prop in that scope, skips everything when it is false, and otherwise
 * calls the subclass's Render, inside a full-size Box when align is set. ToWidgetWithModifier
 * stores a caller modifier that buildModifier appends after the common-prop modifiers, so a Render
 * that calls buildModifier gets both.
 */
package com.jallanor.digiaui.framework.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils.applyCommonProps
import com.jallanor.digiaui.framework.utils.toComposeAlignment

/**
 * Base node carrying parsed props and common props; handles visibility,
 * alignment and modifier composition before delegating to [Render].
 */
abstract class VirtualLeafNode<T>(
    /** parsed properties */
    val props: T,
    /** common properties shared across widgets. */
    val commonProps: CommonProps?,
    parent: VirtualNode?,
    refName: String?,
    /** parent raw props. */
    parentProps: Props? = null,
) : VirtualNode(
    refName = refName,
    parent = parent,
    parentProps = parentProps,
) {

    /**
     * Set only by ToWidgetWithModifier and never reset, so a later plain ToWidget call still
     * chains the last modifier given.
     */
    private var parentModifier: Modifier = Modifier

    @Composable
    override fun ToWidget(payload: RenderPayload) {
        // Extend the scope hierarchy when this node has a refName.
        val newPayload = refName?.let { payload.withExtendedHierarchy(it) } ?: payload
        // Evaluate `visibility` CommonProp. Default true (show) when absent or invalid.
        val isVisible = commonProps?.visibility?.let { vis ->
            try {
                val result = if (vis.isExpr) {
                    // visibility may arrive as {"expr": "..."} map, an "@{...}" string or a raw value
                    val raw = vis.value
                    // The expression text comes from an "expr" map entry, from inside an @{...}
                    // wrapper ("@{a > 1}" gives "a > 1"), or from the value's toString.
                    val exprStr = if (raw is Map<*, *> && raw.containsKey("expr")) {
                        // A non-String "expr" entry throws here and, through the catch, leaves the
                        // node visible.
                        raw["expr"] as String
                    } else if (raw is String && raw.startsWith("@{") && raw.endsWith("}")) {
                        raw.substring(2, raw.length - 1)
                    } else {
                        raw.toString()
                    }
                    Expression.eval(exprStr, newPayload.scopeContext)
                } else {
                    vis.value
                }
                // Non-boolean results are converted via NumUtil.toBool.
                when (result) {
                    // A null result stays null, which the elvis below turns into visible.
                    null -> null
                    is Boolean -> result
                    else -> NumUtil.toBool(result)
                }
            } catch (e: Exception) {
                // Any evaluation or cast failure is logged and treated as absent, so the node
                // shows.
                e.printStackTrace()
                null
            }
        } ?: true
        if (!isVisible) return
        val align = commonProps?.align?.let { toComposeAlignment(it) }
        if (align != null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = align
            ) {
                Render(newPayload)
            }
        } else {
            Render(newPayload)
        }
    }

    @Composable
    override fun ToWidgetWithModifier(payload: RenderPayload, modifier: Modifier) {
        // Stored before ToWidget so that buildModifier, when called during Render, sees this
        // modifier.
        parentModifier = modifier
        ToWidget(payload)
    }

    /**
     * Combined modifier for leaf nodes: applies `commonProps` modifiers first,
     * then chains any parent modifier handed via [ToWidgetWithModifier].
     */
    @Composable
    override fun Modifier.buildModifier(payload: RenderPayload): Modifier {
        // Built on the receiver, so a subclass passes in its own base modifier and gets the common
        // props and then the parent modifier chained after it.
        return applyCommonProps(this, payload, commonProps).then(
            parentModifier
        )
    }
}
