/*
 * Draws a composite node's child inside a Box whose alpha comes from an evaluated opacity
 * expression. Render resolves the props against the payload's scope context, adds the alpha to the
 * modifier from buildModifier, then passes the same payload to the child. opacityBuilder makes the
 * node from its config.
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
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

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
    slots = slots,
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

/**
 * The callback receives the built node as self, so child groups register under it rather than
 * under parent.
 */
fun opacityBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWOpacity(
        refName = data.refName,
        commonProps = data.commonProps,
        opacityProps = OpacityProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps
    )
