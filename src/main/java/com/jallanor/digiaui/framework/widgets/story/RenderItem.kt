/*
 * Renders a child node under the story's payload as it stands, without the item and index scope
 * that RenderContent adds.
 */
package com.jallanor.digiaui.framework.widgets.story

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Composes a child node directly with the story's payload.
 */
@Composable
fun RenderItem(item: VirtualNode, payload: RenderPayload) {
    item.ToWidget(payload)
}
