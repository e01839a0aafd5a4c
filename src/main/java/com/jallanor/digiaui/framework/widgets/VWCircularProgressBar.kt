/*
 * Builds a VWCircularProgressBar node from parsed node data, copying its props, common props, ref
 * name and parent, and it takes no children from the registry.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData

fun circularProgressBarBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWCircularProgressBar(
        data.props,
        commonProps = data.commonProps,
        parentProps = data.parentProps ?: Props.empty(),
        parent = parent,
        refName = data.refName
    )
}
