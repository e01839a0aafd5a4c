/*
 * Creates a story's video player node from node data by parsing its props and copying the shared
 * fields; unlike storyBuilder, it supplies no children builder.
 */
package com.jallanor.digiaui.framework.widgets.story

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun storyVideoPlayerBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode = VWStoryVideoPlayer(
    refName = data.refName,
    commonProps = data.commonProps,
    parent = parent,
    parentProps = data.parentProps,
    props = StoryVideoPlayerProps.fromJson(data.props.value)
)
