/*
 * Turns a parsed node description into a refresh indicator virtual node by decoding its props and
 * keeping the registry in a callback that registers the node's child groups.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

/**
 * Factory function for creating VWRefreshIndicator from VWNodeData
 */
fun refreshIndicatorBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val id = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = RefreshIndicatorProps.fromJson(data.props.value)

    // The child groups are registered only when the widget calls registerChildren with itself, so
    // they attach under the new node rather than under parent.
    return VWRefreshIndicator(
        refName = id,
        commonProps = commonProps,
        props = props,
        parent = parent,

        parentProps = parentProps,
        registerChildren = { self ->
            registerAllChildern(data.childGroups, self, registry)
        }
    )
}
