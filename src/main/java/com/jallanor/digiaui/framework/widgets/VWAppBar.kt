/*
 * Builds a VWAppBar from node data, turning the raw prop map into AppBarProps and registering its
 * child groups through the registry.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun appBarBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWAppBar(
        data.refName,
        data.commonProps,
        AppBarProps.fromJson(data.props.value),
        parent,
        { self ->
            data.childGroups.registerAllChildern(self, registry)
        },
        data.parentProps
    )
}
