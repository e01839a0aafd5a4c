/*
 * Builds a VWRichText virtual node from parsed node data, copying its reference name, common props
 * and parent props, and decoding its props map with RichTextProps.fromJson.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun richTextBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode {
    return VWRichText(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = RichTextProps.fromJson(data.props.value),
    )
}
