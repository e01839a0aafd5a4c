/*
 * Page renderer whose item and index are fixed when built, so invoke takes no arguments.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload

// Renders one child page with the given item and index bound in the expression scope.
class VWPageViewRenderChildren11(
    private val payload: RenderPayload,
    private val pageView: VWPageView,
    private val item: Any?,
    private val index: Int,
) {
    @Composable
    operator fun invoke() {
        // item is bound as given, even when null.
        val itemPayload = payload.copyWithChainedContext(pageView.createExprContext(item, index))
        // Falls back to Empty only without a child template.
        pageView.child?.ToWidget(itemPayload) ?: pageView.Empty()
    }
}
