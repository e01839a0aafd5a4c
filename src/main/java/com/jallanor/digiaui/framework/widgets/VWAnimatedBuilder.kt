/*
 * Renders one child that recomposes whenever a notifier StateFlow emits. Render needs a child
 * first. It then resolves the "notifier" prop, evaluating it against the payload's chained
 * expression context when it holds an expression. If any step comes up empty it draws Empty
 * instead of the child.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaexpr.context.ExprContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.expression.hasExpression
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import kotlinx.coroutines.flow.StateFlow
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

class VWAnimatedBuilder(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: Props,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<Props>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
    ) : VirtualCompositeNode<Props>(props, commonProps, parent, refName, parentProps, slots) {
    
    @Composable
    override fun Render(payload: RenderPayload) {
        // With no child there is nothing to rebuild, so Empty is drawn and the notifier is never
        // evaluated.
        val child = getChild() ?: run {
            Empty()
            return
        }
        
        val notifierExpr = props["notifier"]
        
        val exprContext = payload.chainExprContext(null)
        
        // A value without an expression passes through unchanged, so a StateFlow placed directly
        // in props is used as is. Evaluation errors are printed and become null, which leads to
        // Empty below rather than failing the composition.
        val notifierAny = try {
            notifierExpr?.let {
                if (it.hasExpression()) {
                    Expression.eval(it as String, exprContext as ExprContext)
                } else it
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // A result that is not a StateFlow, such as a plain string or number, also renders Empty.
        val notifier = notifierAny as? StateFlow<*> ?: run {
            Empty()
            return
        }
        
        // Collecting the flow and reading its state makes every emission recompose the child
        notifier.collectAsState().value
        
        child.ToWidget(payload)
    }
}

/**
 * Turns parsed node data into a VWAnimatedBuilder and hands props over raw, since the node reads
 * the notifier itself at render time.
 */
fun animatedBuilderBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWAnimatedBuilder(
            data.refName,
            data.commonProps,
            data.props,
            parent,
            { self -> 
                data.childGroups.registerAllChildern(
                    self,
                    registry
                )
            },
            data.parentProps
        )
}
