/*
 * Maps parsed node data onto a VWOpacity virtual node, decoding its raw props into OpacityProps.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

/**
 * The callback receives the built node as self, so child groups register under it rather than
 * under parent.
 */
fun opacityBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWOpacity(
        refName = data.refName,
        commonProps = data.commonProps,
        props = OpacityProps.fromJson(data.props.value),
        parent = parent,
        registerChildren = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps
    )
