/*
 * A single branch of a conditional: it turns its condition prop into a boolean and renders its
 * only child. A parent builder calls evaluate with the current scope to choose a branch. Render
 * only draws the child and never checks the condition itself. conditionalItemBuilder makes the
 * node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.utils.NumUtil

class VWConditionItem (
    refName: String?= null,
    commonProps: CommonProps? = null,
    props: ConditionalItemProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<ConditionalItemProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<ConditionalItemProps>(
    refName = refName,
    commonProps = commonProps,
    props = props,
    parent = parent,
    slots = slots,
    parentProps = parentProps,
) {
    /**
     * A missing condition, an evaluation exception and a result that cannot be converted all give
     * false, so a broken branch is skipped and does not crash.
     */
    fun evaluate(scopeContext: ScopeContext?): Boolean {
            val condition = props.condition
        return if(condition != null) {
            try {
                val result = if (condition.isExpr()) {
                    val exprValue = condition.value
                    // A map-shaped expression must hold a String under "expr". Any other type
                    // throws ClassCastException, which the catch below turns into false.
                    val expr = if (exprValue is Map<*, *> && exprValue.containsKey("expr")) {
                        exprValue["expr"] as String
                    } else if (exprValue is String && exprValue.startsWith("@{") && exprValue.endsWith("}")) {
                        // Strips the "@{" prefix and the closing brace, so "@{a > 1}" is evaluated
                        // as "a > 1".
                        exprValue.substring(2, exprValue.length - 1)
                    } else {
                        // Any other expression value is evaluated from its string form as it is.
                        exprValue.toString()
                    }
                    Expression.eval(expr, scopeContext)
                } else {
                    // A non-expression condition is used as a literal and skips Expression.eval.
                    condition.value
                }
                // Non-boolean results are coerced to a boolean; anything unconvertible counts as false
                when (result) {
                    null -> false
                    is Boolean -> result
                    else -> NumUtil.toBool(result) ?: false
                }
            } catch (e: Exception) {
                // The failure is only printed, and the branch then counts as not taken.
                e.printStackTrace()
                false
            }
        } else false

    }

    @Composable
    override fun Render(payload: RenderPayload) {
        val child = getChild()
        // A branch without a child draws Empty.
        if(child == null ) Empty()
        else child.ToWidget(payload)
    }
}

/** Builds a [VWConditionItem] from its node data; the branch's content is in group "child". */
fun conditionalItemBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWConditionItem(
        refName = data.refName,
        commonProps = data.commonProps,
        props = ConditionalItemProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps,
    )
