/*
 * Renders a story's header slot by handing composition to the node, passing the payload through
 * with no added scope.
 */
package com.jallanor.digiaui.framework.widgets.story

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Composes the [header] node with the story's payload.
 */
@Composable
fun RenderHeader(header: VirtualNode, payload: RenderPayload) {
    header.ToWidget(payload)
}
