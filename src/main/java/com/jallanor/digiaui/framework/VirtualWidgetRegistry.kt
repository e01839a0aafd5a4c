/*
 * Builds virtual nodes from config nodes: a map from each widget's type name in the config to its
 * builder. Widgets build their children through it (registerAllChildern).
 */
package com.jallanor.digiaui.framework

import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWData
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.widgets.containerBuilder
import com.jallanor.digiaui.framework.widgets.textBuilder

/** Builds the node of one widget type from its data, the parent node and the registry. */
typealias VirtualWidgetBuilder = (VWNodeData, VirtualNode?, VirtualWidgetRegistry) -> VirtualNode

/**
 * Widget builders by type name.
 */
class VirtualWidgetRegistry(
    private val builders: Map<String, VirtualWidgetBuilder> = defaultBuilders,
) {
    /**
     * The node for [data] under [parent].
     *
     * @throws IllegalArgumentException for a type with no builder, or a node that is not a widget
     */
    fun createWidget(data: VWData, parent: VirtualNode?): VirtualNode {
        val node = data as? VWNodeData ?: throw IllegalArgumentException("Not a widget node: $data")
        val builder = builders[node.type] ?: throw IllegalArgumentException("No widget of type '${node.type}'")
        return builder(node, parent, this)
    }

    companion object {
        /** The SDK's widgets by their type name in the config. */
        val defaultBuilders: Map<String, VirtualWidgetBuilder> = mapOf(
            "text" to ::textBuilder,
            "container" to ::containerBuilder,
        )
    }
}
