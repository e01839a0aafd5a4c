/*
 * The root of the node tree built from the DSL config: every widget node has a refName, a parent
 * node and its parent's raw props, and renders itself as Compose UI. VirtualLeafNode gives the
 * common behaviour (visibility, alignment, common-prop modifiers); each widget writes Render.
 */
package com.jallanor.digiaui.framework.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.models.Props

/**
 * A node of the virtual widget tree.
 */
abstract class VirtualNode(
    /** Name under which the config refers to this node, if any. */
    val refName: String?,
    /** The node this one was built under. */
    val parent: VirtualNode?,
    /** Raw props the parent gives this child. */
    val parentProps: Props?,
) {
    /** Draws the widget itself; called by [ToWidget] once visibility and alignment are settled. */
    @Composable
    abstract fun Render(payload: RenderPayload)

    /** Shows the node in the scope of [payload]. */
    @Composable
    abstract fun ToWidget(payload: RenderPayload)

    /** Shows the node with [modifier] chained after its own modifiers. */
    @Composable
    abstract fun ToWidgetWithModifier(payload: RenderPayload, modifier: Modifier)

    /** This modifier with the node's common props applied. */
    @Composable
    abstract fun Modifier.buildModifier(payload: RenderPayload): Modifier

    /** Plain-function form of [buildModifier], as most widgets call it. */
    @Composable
    @JvmName("buildModifierOf")
    fun buildModifier(modifier: Modifier, payload: RenderPayload): Modifier = modifier.buildModifier(payload)

    /** Renders nothing: what a node shows when it has nothing to draw. */
    @Composable
    fun Empty() {
    }
}
