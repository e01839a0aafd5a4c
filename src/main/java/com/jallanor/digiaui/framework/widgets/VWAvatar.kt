/*
 * Builds a VWAvatar from node data with props parsed by AvatarProps.fromJson. No slots lambda is
 * passed, so child groups are not registered.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun avatarBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    // Parent props come before the typed props in this constructor's argument order.
    return VWAvatar(
        data.refName,
        data.commonProps,
        parent,
        data.parentProps,
        AvatarProps.fromJson(data.props.value)
    )
}
