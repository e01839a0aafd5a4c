/*
 * Turns parsed node data into a VWAnimatedBuilder and hands props over raw, since the node reads
 * the notifier itself at render time.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun animatedBuilderBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    return VWAnimatedBuilder(
            data.refName,
            data.commonProps,
            data.props,
            parent,
            { self -> 
                data.childGroups.registerAllChildern(
                    self,
                    registry
                )
            },
            data.parentProps
        )
}
