/*
 * Renders one story item from a shared template, so that expressions in the template can see the
 * current item and its position.
 */
package com.jallanor.digiaui.framework.widgets.story

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Chains the per-item scope onto the parent payload, then composes the
 * content template.
 */
@Composable
fun RenderContent(
    template: VirtualNode,
    payload: RenderPayload,
    story: VWStory,
    item: Any?,
    index: Int,
) {
    // The context comes from story.createExprContext, so VWStory decides how item and index are
    // exposed.
    val scopedPayload = payload.copyWithChainedContext(
        story.createExprContext(item, index)
    )
    template.ToWidget(scopedPayload)
}
