/*
 * Turns a parsed node description into a range slider virtual node by decoding its raw props into
 * RangeSliderProps and carrying the common and parent props across.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * Factory function for creating VWRangeSlider from VWNodeData
 */
fun rangeSliderBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val id = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = RangeSliderProps.fromJson(data.props.value)

    // The node's refName becomes the widget's identifier, and no children are registered for this
    // widget.
    return VWRangeSlider(
        props = props,
        commonProps = commonProps,
        parentProps = parentProps,
        parent = parent,
        refName = id
    )
}
