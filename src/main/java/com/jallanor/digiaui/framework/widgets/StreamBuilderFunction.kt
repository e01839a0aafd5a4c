/*
 * Wraps streamBuilderBuilder as a stateless Function3 singleton so the builder can be handed
 * around as a value.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builder function for StreamBuilder widget.
 */
internal object StreamBuilderFunction : Function3<VWNodeData, VirtualNode?, VirtualWidgetRegistry, VirtualNode> {
    /**
     * Arguments pass through unchanged, and the parent may be null.
     */
    override fun invoke(nodeData: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
        return streamBuilderBuilder(nodeData, parent, registry)
    }
}
