/*
 * Renders a collapsible section: a header row with an optional arrow icon, and a body that
 * animates open and closed beneath it. Render keeps the open or closed flag in remembered Compose
 * state, seeded from the props, and a tap on the header flips it when that is allowed. The header,
 * expanded and collapsed node lists are each drawn through their own ToWidget with the same
 * payload. Render resolves every icon size, color and angle from the props first, then passes them
 * to ExpandableIcon, which only draws the arrow for the current flag. expandableBuilder makes the
 * node from its config, whose header, collapsed and expanded nodes are in slots of those names.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.utils.ToUtils

/**
 * The three node lists are supplied directly or, when null, taken from the "header", "collapsed"
 * and "expanded" slots; an empty list renders nothing in its area.
 */
class VWExpandable(
    refName: String? = null,
    commonProps: CommonProps? = null,
    private val expandableProps: ExpandableProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<ExpandableProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
    private val headerNodes: List<VirtualNode>? = null,
    private val collapsedNodes: List<VirtualNode>? = null,
    val expandedNodes: List<VirtualNode>? = null,
) : VirtualCompositeNode<ExpandableProps>(
        props = expandableProps,
        commonProps = commonProps,
        parent = parent,
        refName = refName,
        parentProps = parentProps,
        slots = slots,
    ) {

    @Composable
    override fun Render(payload: RenderPayload) {
        val headerNodes = headerNodes ?: slotChildren("header")
        val collapsedNodes = collapsedNodes ?: slotChildren("collapsed")
        val expandedNodes = expandedNodes ?: slotChildren("expanded")
        // remember has no key, so activeView is read only on first composition; later prop changes
        // do not reset the flag while this node stays composed.
        var isExpanded by remember { mutableStateOf(expandableProps.activeView == "expanded") }

        // Missing values fall back to defaults: 300 ms for both enter and exit animations, and 0
        // for the corner radius.
        val animDurationMs = expandableProps.animationDuration ?: 300
        val shape = ToUtils.borderRadius(expandableProps.borderRadius ?: 0)

        val headerAlignment = toAlignment(expandableProps.headerAlignment, Alignment.CenterStart)
        val bodyAlignment = toHorizontalAlignment(expandableProps.bodyAlignment)

        // Icon configuration
        val iconProps = expandableProps.icon
        // The icon is on by default, even when no icon props are given at all.
        val hasIcon = iconProps?.hasIcon ?: true
        val iconPlacement = iconProps?.iconPlacement ?: "left"
        val iconPadding = ToUtils.edgeInsets(iconProps?.iconPadding)
        val iconSize = Dp(iconProps?.iconSize?.toFloat() ?: 24f)
        // With the default 90 degrees, the right-pointing arrow turns to point down once expanded.
        val iconRotationAngle = (iconProps?.iconRotationAngle ?: 90.0).toFloat()
        val iconColorValue = iconProps?.iconColor
        // With an explicit color that evaluates to null, the full content color is used. With no
        // color given, the content color is used at 60% alpha, so the two fallbacks differ.
        val iconColor = if (iconColorValue != null) {
            evalColor(payload, iconColorValue) ?: LocalContentColor.current
        } else {
            LocalContentColor.current.copy(alpha = 0.6f)
        }

        // Header interaction
        val tapHeaderToExpand = expandableProps.tapHeaderToExpand ?: true

        // Compose modifier from commonProps
        var modifier = buildModifier(Modifier, payload = payload)
        // Apply clipping for the rounded corners if borderRadius is defined
        if (expandableProps.borderRadius != null) {
            // Clipping is applied only when a radius was set, even though the shape is computed
            // with a radius of 0 otherwise.
            modifier = modifier.clip(shape)
        }

        Column(modifier = modifier) {
            // Header row with icon and tap support
            val headerModifier = if (tapHeaderToExpand) {
                // A null indication removes the ripple on tap. The interaction source is
                // remembered so it survives recomposition while tapping stays enabled.
                Modifier.clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                ) { isExpanded = !isExpanded }
            } else Modifier

            Row(
                modifier = Modifier.fillMaxWidth().then(headerModifier),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Placement is compared as an exact string, so any value other than "left" or
                // "right" hides the icon even when hasIcon is true.
                if (hasIcon && iconPlacement == "left") {
                    Box(modifier = Modifier.padding(iconPadding)) {
                        ExpandableIcon(
                            isExpanded = isExpanded,
                            rotationAngle = iconRotationAngle,
                            iconSize = iconSize,
                            iconColor = iconColor,
                        )
                    }
                }

                // The weight makes the header take all width left over by the icon, which keeps
                // the icon pinned to the row edge.
                Box(modifier = Modifier.weight(1f), contentAlignment = headerAlignment) {
                    headerNodes?.forEach { it.ToWidget(payload) }
                }

                if (hasIcon && iconPlacement == "right") {
                    Box(modifier = Modifier.padding(iconPadding)) {
                        ExpandableIcon(
                            isExpanded = isExpanded,
                            rotationAngle = iconRotationAngle,
                            iconSize = iconSize,
                            iconColor = iconColor,
                        )
                    }
                }
            }

            // Animated body (only when expanded)
            AnimatedVisibility(
                visible = isExpanded,
                enter = expandVertically(animationSpec = tween(durationMillis = animDurationMs)) + fadeIn(animationSpec = tween(durationMillis = animDurationMs)),
                exit = shrinkVertically(animationSpec = tween(durationMillis = animDurationMs)) + fadeOut(animationSpec = tween(durationMillis = animDurationMs)),
            ) {
                // The expanded body is composed only while AnimatedVisibility is visible or still
                // animating out.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = bodyAlignment,
                ) {
                    expandedNodes?.forEach { it.ToWidget(payload) }
                }
            }

            // Collapsed-state nodes (shown below header when collapsed)
            if (!isExpanded && !collapsedNodes.isNullOrEmpty()) {
                // This column appears and disappears with no animation. On collapse it shows at
                // once, below the expanded body, while that body is still shrinking.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = bodyAlignment,
                ) {
                    // No null-safe call is needed here, because the isNullOrEmpty check above
                    // smart-casts the list to non-null.
                    collapsedNodes.forEach { it.ToWidget(payload) }
                }
            }
        }
    }

    @Composable
    private fun ExpandableIcon(
        isExpanded: Boolean,
        rotationAngle: Float,
        iconSize: Dp,
        iconColor: Color,
    ) {
        // The rotation jumps straight between 0 and the full angle with no animation. The content
        // description switches between "Collapse" and "Expand" to describe the action a tap would
        // take.
        val rotationDegrees = if (isExpanded) rotationAngle else 0f
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = if (isExpanded) "Collapse" else "Expand",
            modifier = Modifier
                .size(iconSize)
                .rotate(rotationDegrees),
            tint = iconColor,
        )
    }
}

/** Builds a [VWExpandable] from its node data; its parts are in groups "header", "collapsed" and "expanded". */
fun expandableBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWExpandable(
        refName = data.refName,
        commonProps = data.commonProps,
        expandableProps = ExpandableProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps,
    )
