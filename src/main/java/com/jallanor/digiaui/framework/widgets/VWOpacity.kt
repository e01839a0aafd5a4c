/*
 * Draws a composite node's child inside a Box whose alpha comes from an evaluated opacity
 * expression. Render resolves the props against the payload's scope context, adds the alpha to the
 * modifier from buildModifier, then passes the same payload to the child.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props

 class VWOpacity(
    refName: String? = null,
    commonProps: CommonProps? = null,
   private  val opacityProps: OpacityProps,
    parent: VirtualNode? = null,
    slots:
        ((VirtualCompositeNode<OpacityProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<OpacityProps>(
    props = opacityProps,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
    childGroupBuilder = slots,
) {
    @Composable
    override fun Render(payload: RenderPayload) {
        //Property resolutions
        val opacity = opacityProps.opacity?.evaluate<Double>(payload.scopeContext)?:1.0
        val alwaysIncludeSemantics = opacityProps.alwaysIncludeSemantics?.evaluate<Boolean>(payload.scopeContext)?:false

        // When opacity is unset or evaluates to null it falls back to 1.0, fully opaque; a value
        // such as 0.25 becomes 0.25f and draws the contents at quarter strength.
        val modifier = buildModifier(Modifier, payload).alpha(opacity.toFloat())
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
           // With no child, the Box stays empty but still carries the modifier.
           getChild()?.ToWidget(payload)
        }
    }
}
