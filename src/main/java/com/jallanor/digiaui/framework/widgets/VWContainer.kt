/*
 * Renders a container node as a Compose Box. It reads ContainerProps and resolves colors and
 * gradients through the render payload. It then builds one Modifier chain in a fixed order:
 * margin, shadows, elevation, size constraints, background, decoration image, border, clip, common
 * modifiers, border inset and inner padding. Order matters because Compose applies modifiers from
 * the outside in. Margin comes first so it sits outside everything drawn, and padding comes last
 * so only the child is inset. The single child node is drawn inside the Box using the resolved
 * content alignment.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import com.jallanor.digiaui.framework.utils.BoxShadowData
import com.jallanor.digiaui.framework.utils.ToUtils
import com.jallanor.digiaui.framework.utils.drawCustomBorder
import com.jallanor.digiaui.framework.utils.drawCustomShadow
import com.jallanor.digiaui.framework.utils.toDp
import com.jallanor.digiaui.framework.utils.toPercentFraction
import unnamed.LocalUIResources

/**
 * A composite node typed on ContainerProps; the constructor forwards everything to
 * VirtualCompositeNode and keeps containerProps for Render.
 */
class VWContainer(
    refName: String? = null,
    commonProps: CommonProps? = null,
    private val containerProps: ContainerProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<ContainerProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<ContainerProps>(
    containerProps,
    commonProps,
    parent,
    refName,
    parentProps,
    slots,
) {

    @Composable
    override fun Render(payload: RenderPayload) {
        val context = LocalContext.current.applicationContext
        val actionExecutor = LocalActionExecutor.current
        val stateContext = LocalStateContextProvider.current
        val resources = LocalUIResources.current

        // 1. Shape calculation
        val isCircle = containerProps.shape == "circle"
        val borderRadius = ToUtils.borderRadius(containerProps.borderRadius)
        // Only the exact string "circle" picks CircleShape; any other value, including null, uses
        // the shape from borderRadius, and that one shape is shared by the shadow, background,
        // border and clip below.
        val shape = if (isCircle) CircleShape else borderRadius

        // 2. Color calculation
        val gradient = containerProps.gradient?.toBrush(payload)
        
        // A null elevation becomes 0, which skips the standard shadow step; the number is taken
        // directly as dp, so 4.0 gives 4.dp.
        val elevation = Dp((containerProps.elevation ?: 0.0).toFloat())
        
        // 3. Alignment calculation
        val alignment = toAlignment(containerProps.childAlignment)

        // 4. Base Modifier construction
        val bgColor = payload.evalColor(containerProps.color)
        // The border width, used both as the stroke width and as the content inset; with no border
        // it is 0.dp and both steps are skipped.
        val borderWidth = Dp((containerProps.border?.borderWidth ?: 0.0).toFloat())
        
        // Margin
        var modifier: Modifier = Modifier.padding(ToUtils.edgeInsets(containerProps.margin))

        // Shadows
        val customShadows = containerProps.shadow?.map { shadow ->
            BoxShadowData(
                payload.evalColor(shadow.color) ?: Color.Black,
                Dp((shadow.blur ?: 0.0).toFloat()),
                Dp((shadow.spreadRadius ?: 0.0).toFloat()),
                Offset((shadow.offsetX ?: 0.0).toFloat(), (shadow.offsetY ?: 0.0).toFloat())
            )
        }
        // Custom shadows are added before the background so they draw behind it; missing shadow
        // fields default to black, zero blur, zero spread and zero offset.
        modifier = modifier.drawCustomShadow(shape, customShadows)

        // Elevation (Standard Compose elevation)
        if (elevation > 0.dp) {
            // clip = false keeps the elevation shadow from being cut off here; the shape clip is
            // applied later, after the border.
            modifier = modifier.shadow(elevation, shape, clip = false)
        }

        // 5. Dimensions Logic (Width, Height, MinWidth, MinHeight)
        containerProps.width?.let { w ->
            val fraction = toPercentFraction(w)
            // A value that toPercentFraction accepts sizes the node as that share of the parent's
            // maximum; otherwise toDp tries a fixed size, and a value that neither accepts is
            // ignored.
            if (fraction != null) {
                modifier = modifier.fillMaxWidth(fraction)
            } else {
                toDp(w)?.let { modifier = modifier.width(it) }
            }
        }

        containerProps.height?.let { h ->
            val fraction = toPercentFraction(h)
            if (fraction != null) {
                modifier = modifier.fillMaxHeight(fraction)
            } else {
                toDp(h)?.let { modifier = modifier.height(it) }
            }
        }

        // Minimum and maximum constraints come after width and height, and an outer fixed size
        // takes precedence over the bounds added after it.
        containerProps.minWidth?.let { mw ->
            val fraction = toPercentFraction(mw)
            if (fraction != null) {
                modifier = modifier.fillMinWidth(fraction)
            } else {
                toDp(mw)?.let { modifier = modifier.widthIn(min = it) }
            }
        }

        containerProps.minHeight?.let { mh ->
            val fraction = toPercentFraction(mh)
            if (fraction != null) {
                modifier = modifier.fillMinHeight(fraction)
            } else {
                toDp(mh)?.let { modifier = modifier.heightIn(min = it) }
            }
        }

        containerProps.maxWidth?.let { mw ->
            val fraction = toPercentFraction(mw)
            if (fraction != null) {
                modifier = modifier.fillMaxWidthAtMost(fraction)
            } else {
                toDp(mw)?.let { modifier = modifier.widthIn(max = it) }
            }
        }

        containerProps.maxHeight?.let { mh ->
            val fraction = toPercentFraction(mh)
            if (fraction != null) {
                modifier = modifier.fillMaxHeightAtMost(fraction)
            } else {
                toDp(mh)?.let { modifier = modifier.heightIn(max = it) }
            }
        }

        // 6. Background (Gradient or Color)
        if (gradient != null) {
            // A gradient takes priority over a plain color; with neither, no background is drawn.
            modifier = modifier.background(brush = gradient, shape = shape)
        } else if (bgColor != null) {
            modifier = modifier.background(color = bgColor, shape = shape)
        }

        // 7. Decoration Image (Background)
        containerProps.decorationImage?.let { decor ->
            val source = decor.source
            // Only non-empty sources starting with "http" are loaded through Coil with a
            // crossfade; any other source adds no image, and a null opacity means full opacity.
            if (!source.isNullOrEmpty() && source.startsWith("http")) {
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(source).crossfade(true).build()
                )
                modifier = modifier.paint(
                    painter = painter,
                    alignment = toAlignment(decor.alignment),
                    contentScale = toContentScale(decor.fit),
                    alpha = (decor.opacity ?: 1.0).toFloat()
                )
            }
        }

        // 8. Border
        containerProps.border?.let { border ->
            val borderColor = payload.evalColor(border.borderColor) ?: Color.Transparent
            // A border gradient overrides the border color, and a missing or unresolved color
            // becomes transparent.
            val brush = border.borderGradient?.toBrush(payload) ?: SolidColor(borderColor)

            // A zero or absent border width draws no border at all.
            if (borderWidth > 0.dp) {
                modifier = modifier.drawCustomBorder(
                    shape,
                    borderWidth,
                    brush,
                    border.borderPattern,
                    border.dashPattern,
                    border.strokeCap
                )
            }
        }

        // 9. Clip (Crucial for shape and images)
        modifier = modifier.clip(shape)

        // 10. Standard Modifiers
        modifier = modifier.buildModifier(payload)

        // 11. Inset the content by the border width
        if (borderWidth > 0.dp) {
            // Content is pushed in by the border width so children do not overlap the stroke, and
            // the inner padding adds to this; for example, a 2 dp border with 8 dp padding places
            // content 10 dp from the edge.
            modifier = modifier.padding(borderWidth)
        }

        // 12. Internal Padding
        modifier = modifier.padding(ToUtils.edgeInsets(containerProps.padding))

        // 13. Render Box
        Box(
            modifier = modifier,
            contentAlignment = alignment
        ) {
            // The child is null when no child node was supplied; the Box still draws its
            // background, border and decoration.
            child?.ToWidget(payload)
        }
    }
}

/** Builds a [VWContainer] from its node data (widget type "container"); its child is in group "child". */
fun containerBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWContainer(
        refName = data.refName,
        commonProps = data.commonProps,
        containerProps = ContainerProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps,
    )
