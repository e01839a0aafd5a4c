/*
 * Builds a video player node from serialized node data. It parses the props with
 * VideoPlayerProps.fromJson and copies the reference name, common props and parent props.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun videoPlayerBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    val props = VideoPlayerProps.fromJson(data.props.value)

    // Child groups in the data are not registered here.
    return VWVideoPlayer(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = props
    )
}
