/*
 * Builds a timer node from serialized node data. It parses the props with TimerProps.fromJson and
 * copies the reference name, common props and parent props.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

fun timerBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {

    val props = TimerProps.fromJson(data.props.value)

    // The registry is used only inside registerChildren, which attaches the data's child groups to
    // whatever node it receives.
    return VWTimer(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = props,
        registerChildren = { node ->
            registerAllChildern(
                data.childGroups,
                node,
                registry
            )
        }
    )
}
