/*
 * Builds a VWButton from node data with props parsed by ButtonProps.fromJson. No slots lambda is
 * passed, so child groups are not registered.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun buttonBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    // As with the avatar, parent props precede the typed props here.
    return VWButton(
        data.refName,
        data.commonProps,
        parent,
        data.parentProps,
        ButtonProps.fromJson(data.props.value)
    )
}
