/*
 * Creates a VWIcon from parsed node data, forwarding its name, common props, parent and parent
 * props, and parsing its props from the node's raw JSON.
 */
@file:JvmName("VWIconKt")

package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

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
