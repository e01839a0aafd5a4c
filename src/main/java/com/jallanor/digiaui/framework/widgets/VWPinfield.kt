/*
 * Builds a VWPinfield virtual node from parsed node data, decoding raw props into PinfieldProps.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * No registerChildren callback is passed, so data.childGroups is not read.
 */
fun pinFieldBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWPinfield(
        refName = data.refName,
        commonProps = data.commonProps,
        props = PinfieldProps.fromJson(data.props.value),
        parent = parent,
        parentProps = data.parentProps,
    )
