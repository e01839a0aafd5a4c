/*
 * Builds a VWSafeArea from node data, parsing its props with SafeAreaProps.fromJson. Children come
 * through a slots lambda that, when called with the created node, registers the data's child
 * groups against it using the registry.
 */
@file:JvmName("VWSafeAreaKt")

package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun safeAreaBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode {
    return VWSafeArea(
        data.refName,
        data.commonProps,
        safeAreaProps = SafeAreaProps.fromJson(data.props.value),
        parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps
    )
}
