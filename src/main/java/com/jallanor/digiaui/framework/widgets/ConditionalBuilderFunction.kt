/*
 * Exposes conditionalBuilder as a stateless Function3 singleton, letting code hold the builder as
 * a value instead of a function reference.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builder function for ConditionalBuilder widget.
 */
internal object ConditionalBuilderFunction : Function3<VWNodeData, VirtualNode?, VirtualWidgetRegistry, VirtualNode> {
    /**
     * Delegates directly, with no checks on the node data.
     */
    override fun invoke(nodeData: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
        return conditionalBuilder(nodeData, parent, registry)
    }
}
