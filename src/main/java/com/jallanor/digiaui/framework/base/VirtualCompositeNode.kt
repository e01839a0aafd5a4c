/*
 * Adds named child slots to a leaf node: a function given at construction maps the node to slot
 * lists and is re-invoked on every access, with child as the first entry of "child" and children
 * as the "children" list, null or empty when absent.
 */
package com.jallanor.digiaui.framework.base

import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props

abstract class VirtualCompositeNode<T>(
    props: T,
    commonProps: CommonProps?,
    parent: VirtualNode?,
    refName: String?,
    parentProps: Props? = null,
    slots: ((VirtualCompositeNode<T>) -> Map<String, List<VirtualNode>>)? = null,
) : VirtualLeafNode<T>(props, commonProps, parent, refName, parentProps) {
    // The parameter carries the name the widgets pass; the property of that name is its result.
    private val _slots = slots

    val slots: Map<String, List<VirtualNode>>?
        get() = _slots?.invoke(this)

    val child: VirtualNode? get() = slot("child")

    /** Function form of [child], as some widgets call it. */
    @JvmName("childNode")
    fun getChild(): VirtualNode? = child

    val children: List<VirtualNode> get() = slotChildren("children")

    fun slot(key: String): VirtualNode? = slots?.get(key)?.firstOrNull()

    fun slotChildren(key: String): List<VirtualNode> = slots?.get(key) ?: emptyList()
}
