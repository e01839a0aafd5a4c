/*
 * Index-based page renderer over a fixed item list.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable

import com.jallanor.digiaui.framework.RenderPayload

// Renders the page at the given index with its item bound in the expression scope.
class VWPageViewRender1(
    private val payload: RenderPayload,
    private val pageView: VWPageView,
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(index: Int) {
        // With three items, index 5 yields a null item via getOrNull rather than an exception.
        val itemPayload = payload.copyWithChainedContext(pageView.createExprContext(items.getOrNull(index), index))
        // Empty shows only when no child template exists.
        pageView.child?.ToWidget(itemPayload) ?: pageView.Empty()
    }
}
