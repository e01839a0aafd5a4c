/*
 * Wraps scaffoldBuilder as a stateless Function3 singleton, so the builder can be passed as a
 * value.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Builder function for Scaffold widget.
 */
internal object ScaffoldBuilderFunction : Function3<VWNodeData, VirtualNode?, VirtualWidgetRegistry, VirtualNode> {
    /**
     * Forwards the arguments as given and returns whatever node the builder produces.
     */
    override fun invoke(nodeData: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode {
        return scaffoldBuilder(nodeData, parent, registry)
    }
}
