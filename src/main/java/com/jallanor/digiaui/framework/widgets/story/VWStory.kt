/*
 * Builds the story virtual node from parsed node data. Props are parsed from the JSON map and the
 * shared node fields are copied across. Children are registered through a callback that receives
 * the created node.
 */
package com.jallanor.digiaui.framework.widgets.story

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData

fun storyBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val props = StoryProps.fromJson(data.props.value)
    return VWStory(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = props,
        childrenBuilder = { self: VirtualCompositeNode ->
            // Registers every child group of the node under this story.
            registerAllChildern(data.childGroups, self, registry)
        }
    )
}
