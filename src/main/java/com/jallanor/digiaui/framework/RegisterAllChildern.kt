/*
 * Builds the child nodes of a composite node: every child group of its data ("child",
 * "children", ...) becomes a list of nodes made by the registry under that node. Callers use a
 * plain and an extension form.
 */
package com.jallanor.digiaui.framework

import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWData

/** The nodes of [childGroups], built by [registry] under [parent], by group name. */
fun registerAllChildern(
    childGroups: Map<String, List<VWData>>?,
    parent: VirtualNode,
    registry: VirtualWidgetRegistry,
): Map<String, List<VirtualNode>> =
    childGroups?.mapValues { (_, group) -> group.map { registry.createWidget(it, parent) } } ?: emptyMap()

/** Extension form of [registerAllChildern]. */
@JvmName("registerAllChildernOf")
fun Map<String, List<VWData>>?.registerAllChildern(
    parent: VirtualNode,
    registry: VirtualWidgetRegistry,
): Map<String, List<VirtualNode>> = registerAllChildern(this, parent, registry)
