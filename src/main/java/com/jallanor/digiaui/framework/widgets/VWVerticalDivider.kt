/*
 * Builds a vertical divider node from serialized node data, with props parsed by
 * StyledVerticalDividerProps.fromJson.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun vwVerticalDividerBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val props = StyledVerticalDividerProps.fromJson(data.props.value)
    // Unlike timerBuilder, this builder registers no child groups for the node.
    return VWVerticalDivider(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = props,
    )
}
