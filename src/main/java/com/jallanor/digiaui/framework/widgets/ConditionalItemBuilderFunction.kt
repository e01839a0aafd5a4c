/*
 * Exposes conditionalItemBuilder as a stateless Function3 singleton so the builder can be passed
 * around as an ordinary value.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builder function for ConditionalItem widget.
 */
internal object ConditionalItemBuilderFunction : Function3<VWNodeData, VirtualNode?, VirtualWidgetRegistry, VirtualNode> {
    /**
     * Passes the node data, nullable parent and registry straight through.
     */
    override fun invoke(nodeData: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
        return conditionalItemBuilder(nodeData, parent, registry)
    }
}
