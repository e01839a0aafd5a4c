/*
 * Builds a VWPaginatedListView virtual node from parsed node data, decoding raw props into
 * PaginatedListViewProps.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun paginatedListViewBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
    val refName = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = PaginatedListViewProps.fromJson(data.props.value)
    // Child registration waits in a callback that receives the new list view as self, so child
    // groups go under it and use registry.
    return VWPaginatedListView(
        refName = refName,
        commonProps = commonProps,
        props = props,
        parent = parent,
        registerChildren = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = parentProps
    )
}
