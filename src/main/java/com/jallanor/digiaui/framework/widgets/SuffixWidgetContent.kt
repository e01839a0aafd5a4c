/*
 * Adapts a suffix virtual node into a composable function value that renders it through ToWidget, using
 * the payload captured at construction.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Suffix widget composable wrapper
 */
class SuffixWidgetContent(
    private val suffixNode: VirtualNode,
    private val payload: RenderPayload
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        suffixNode.ToWidget(payload)
    }
}
