/*
 * Builds a checkbox virtual node from node data; unlike the chart and carousel builders, it passes
 * the props wrapper through without parsing it.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

private const val DEFAULT_CHECKBOX_SIZE_DP = 24.0

fun checkBoxBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    return VWCheckBox(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = data.props,
    )
}
