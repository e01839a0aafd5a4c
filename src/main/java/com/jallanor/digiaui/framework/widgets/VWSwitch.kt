/*
 * Builds a switch node from node data, passing the props object through unparsed rather than
 * converting props.value as the other builders here do.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun switchBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
    val commonProps = data.commonProps
    val parentProps = data.parentProps

    return VWSwitch(
        refName = data.refName,
        commonProps = commonProps,
        parent = parent,
        parentProps = parentProps,
        props = data.props
    )

}
