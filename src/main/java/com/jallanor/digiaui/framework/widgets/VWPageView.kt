/*
 * Builds a VWPageView virtual node from parsed node data, decoding the raw props value into
 * PageViewProps.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun pageViewBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
    val refName = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = PageViewProps.fromJson(data.props.value)
    // registerChildren receives the new page view as self, so its child groups are registered
    // under it, not under parent.
    return VWPageView(
        refName = refName,
        commonProps = commonProps,
        props = props,
        parent = parent,
        registerChildren = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = parentProps
    )
}
