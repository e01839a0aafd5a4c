/*
 * Renders a composite node that pads its single child away from the safe-drawing window insets on
 * chosen sides. Each side flag from SafeAreaProps defaults to true when absent. The enabled sides
 * are merged into one WindowInsetsSides value, which restricts the safe-drawing insets applied as
 * padding on top of the node's common modifier. The child is drawn inside a Box aligned to the top
 * start.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

class VWSafeArea(
    refName: String? = null,
    commonProps: CommonProps? = null,
    private val safeAreaProps: SafeAreaProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<SafeAreaProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<SafeAreaProps>(
        props = safeAreaProps,
        commonProps = commonProps,
        parent = parent,
        parentProps = parentProps,
        slots = slots,
        refName = refName,
    ) {
    @Composable
    override fun Render(payload: RenderPayload) {
        val left = safeAreaProps.left ?: true
        val top = safeAreaProps.top ?: true
        val right = safeAreaProps.right ?: true
        val bottom = safeAreaProps.bottom ?: true

        // sides starts null, so the first enabled side seeds it and later ones are added with
        // plus. With left=false and the rest true it becomes Top+Right+Bottom; with every flag
        // false it stays null.
        var sides: WindowInsetsSides? = null
        if (left) sides = WindowInsetsSides.Left
        if (top) sides = sides?.plus(WindowInsetsSides.Top) ?: WindowInsetsSides.Top
        if (right) sides = sides?.plus(WindowInsetsSides.Right) ?: WindowInsetsSides.Right
        if (bottom) sides = sides?.plus(WindowInsetsSides.Bottom) ?: WindowInsetsSides.Bottom

        var modifier = buildModifier(Modifier, payload)
        // When no side is enabled, no inset padding is applied at all.
        sides?.let {
            modifier = modifier.windowInsetsPadding(
                WindowInsets.safeDrawing.only(
                    it,
                ),
            )
        }

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // SafeArea is a layout-only composite. Render its child directly.
            getChild()?.ToWidget(payload)
        }
    }
}

/**
 * Builds a VWSafeArea from node data, parsing its props with SafeAreaProps.fromJson. Children come
 * through a slots lambda that, when called with the created node, registers the data's child
 * groups against it using the registry.
 */
fun safeAreaBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode {
    return VWSafeArea(
        data.refName,
        data.commonProps,
        safeAreaProps = SafeAreaProps.fromJson(data.props.value),
        parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps
    )
}
