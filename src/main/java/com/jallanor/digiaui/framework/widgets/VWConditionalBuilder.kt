/*
 * Works like an if/else-if chain over its VWConditionItem children. It tests them in child order
 * against the payload's scope and renders the child of the first one that is true, or Empty if
 * none is.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.models.VWNodeData

class VWConditionalBuilder (
    refName: String?=null,
    commonProps: CommonProps?=null,
    props : Props,
    parent : VirtualNode?=null,
    slots : ((VirtualCompositeNode<Props>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<Props>(
    refName = refName,
    commonProps = commonProps,
    props = props,
    parent = parent,
    slots = slots,
    parentProps = parentProps,
) {
    /**
     * Children that are not VWConditionItem are ignored. The search stops at the first true item
     * even when that item has no child, so null is returned and later items are never tried.
     */
    fun getEvalChild(payload: RenderPayload): VirtualNode? {
        val conditionalItemChildren=  children.filterIsInstance<VWConditionItem>()
        if(conditionalItemChildren.isEmpty()) return null
        for(item in conditionalItemChildren){
            if(item.evaluate(payload.scopeContext)){
                return item.getChild()
            }
        }
        return null
    }

    
    @Composable
    override fun Render(payload: RenderPayload) {
        // A null result, meaning no true branch or a true branch without a child, falls back to
        // Empty.
        getEvalChild(payload)?.ToWidget(payload) ?: Empty()
    }
}

/**
 * Creates a VWConditionalBuilder from node data, passing its ref name, props and parent.
 */
fun conditionalBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    val childrenData = data.childGroups?.mapValues { (_, childList) ->
         childList.map {
            registry.createWidget(it, parent)
        }
    }

    // The nodes built above go unused. The slots function registers data.childGroups later, with
    // the new builder node passed in as the argument.
    return VWConditionalBuilder(
        refName = data.refName,
        commonProps = data.commonProps,
        parentProps = data.parentProps,
        props = data.props,
        parent = parent,
        slots = {
            registerAllChildern(data.childGroups, it, registry)
        }
    )
}
