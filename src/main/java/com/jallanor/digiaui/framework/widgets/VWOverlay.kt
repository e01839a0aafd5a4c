/*
 * Maps parsed node data onto a VWOverlay virtual node, decoding its raw props into OverlayProps.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

/**
 * Nothing is registered here; the callback hands the new overlay in as self, so registry registers
 * its child groups beneath it.
 */
fun overlayBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWOverlay(
        props = OverlayProps.fromJson(data.props.value),
        commonProps = data.commonProps,
        parentProps = data.parentProps,
        parent = parent,
        registerChildren = { self -> registerAllChildern(data.childGroups, self, registry) },
        refName = data.refName
    )
