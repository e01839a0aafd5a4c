/*
 * Builds a VWAnimatedSwitcher from node data, parsing the raw prop map through
 * AnimatedSwitcherProps.fromJson and registering child groups through the registry.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun animatedSwitcherBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWAnimatedSwitcher(
        data.refName,
        data.commonProps,
        AnimatedSwitcherProps.fromJson(data.props.value),
        parent,
        { self -> data.childGroups.registerAllChildern(self, registry) },
        data.parentProps
    )
}
