/*
 * Creates a VWConditionalBuilder from node data, passing its ref name, props and parent.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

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
