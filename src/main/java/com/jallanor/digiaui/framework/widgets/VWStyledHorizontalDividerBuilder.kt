/*
 * Maps a node's data to a styled horizontal divider node, copying its reference name, common props
 * and parent props, and parsing its own props from the raw props value.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun styledHorizontalDividerBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {

    return VWStyledHorizontalDivider(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        dividerProps = StyledHorizontalDividerProps.fromJson(data.props.value)
    )
}
