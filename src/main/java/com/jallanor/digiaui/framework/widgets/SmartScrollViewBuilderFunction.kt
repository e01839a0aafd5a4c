/*
 * Wraps smartScrollViewBuilder as a stateless Function3 singleton, so the builder can be stored or
 * passed wherever a builder value of this shape is expected.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builder function for SmartScrollView widget.
 */
internal object SmartScrollViewBuilderFunction : Function3<VWNodeData, VirtualNode?, VirtualWidgetRegistry, VirtualNode> {
    /**
     * Forwards all three arguments unchanged.
     */
    override fun invoke(nodeData: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
        return smartScrollViewBuilder(nodeData, parent, registry)
    }
}
