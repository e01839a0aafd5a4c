package com.jallanor.digiaui.framework.widgets.tabview

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builds a VWTabViewController node from the node data, registering its child groups.
 */
fun tabViewControllerBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode =
    VWTabViewController(
        refName = data.refName,
        commonProps = data.commonProps,
        props = TabViewControllerProps.fromJson(data.props.value),
        parent = parent,
        childBuilder = { registerAllChildern(data.childGroups, it, registry) },
        parentProps = data.parentProps,
    )
