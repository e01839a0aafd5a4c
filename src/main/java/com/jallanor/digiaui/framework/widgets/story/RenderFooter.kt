/*
 * Renders a story's footer slot, passing the payload through unchanged, unlike item content, which
 * gets a per-item scope.
 */
package com.jallanor.digiaui.framework.widgets.story

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Composes the [footer] node with the story's payload.
 */
@Composable
fun RenderFooter(footer: VirtualNode, payload: RenderPayload) {
    footer.ToWidget(payload)
}
