/*
 * Renders a range slider whose bounds, step count, colors and two thumb positions come from
 * expressions evaluated against the render payload. The observed start and end values fall back to
 * the range ends and are clamped into range. They then seed a remembered local range, which is
 * what the slider actually displays. Dragging rewrites that local range at once and sets an
 * interaction flag that blocks external resyncs until the drag finishes. Each change also launches
 * the optional onChanged action with the new ends. rangeSliderBuilder makes the node from its
 * config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import kotlinx.coroutines.launch
import unnamed.LocalUIResources
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData

class VWRangeSlider(
    props: RangeSliderProps,
    commonProps: CommonProps?,
    parentProps: Props?,
    parent: VirtualNode?,
    refName: String? = null,
) : VirtualLeafNode<RangeSliderProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
) {

    @Composable
    override fun Render(payload: RenderPayload) {
        // When min or max is missing, the bounds default to 0 and 100. coerceIn below then
        // requires min not to exceed max, because it rejects an empty range.
        val minValue = payload.evalExpr<Number>(props.min)?.toFloat() ?: 0f
        val maxValue = payload.evalExpr<Number>(props.max)?.toFloat() ?: 100f
        // A missing division leaves this null, which makes steps 0 and the slider continuous.
        val divisions = payload.evalExpr<Number>(props.division)?.toInt()

        val stateStartValue: Number? = payload.evalObserve<Number>(props.startValue)
        val stateEndValue: Number? = payload.evalObserve<Number>(props.endValue)

        // A null observed start puts that thumb at min, and a null end puts its thumb at max, so
        // an unbound slider spans the whole track.
        val rawStartValue = stateStartValue?.toFloat() ?: minValue
        val rawEndValue = stateEndValue?.toFloat() ?: maxValue
        // Out-of-range values are pinned to the nearest bound; for example, with bounds 0..100, a
        // start of -20 becomes 0 and an end of 150 becomes 100.
        val clampedStartValue = rawStartValue.coerceIn(minValue, maxValue)
        val clampedEndValue = rawEndValue.coerceIn(minValue, maxValue)

        // Each color that is not set falls back to its own Material default, independently of the
        // others.
        val resolvedActiveColor = props.activeColor?.let { payload.evalColor(it.value) }
            ?: SliderDefaults.colors().activeTrackColor
        val resolvedInactiveColor = props.inactiveColor?.let { payload.evalColor(it.value) }
            ?: SliderDefaults.colors().inactiveTrackColor
        val resolvedThumbColor = props.thumbColor?.let { payload.evalColor(it.value) }
            ?: SliderDefaults.colors().thumbColor

        val rangeSliderColors = SliderDefaults.colors(
            thumbColor = resolvedThumbColor,
            activeTrackColor = resolvedActiveColor,
            inactiveTrackColor = resolvedInactiveColor,
        )

        // These locals are read during composition because the onValueChange lambda runs outside
        // composition and cannot read them itself.
        val context = LocalContext.current
        val localActionExecutor = LocalActionExecutor.current
        val stateContext = LocalStateContextProvider.current
        val resources = LocalUIResources.current
        val coroutineScope = rememberCoroutineScope()

        // There are no remember keys, so later external values reach this state only through the
        // LaunchedEffect below.
        var sliderValue by remember {
            mutableStateOf(clampedStartValue..clampedEndValue)
        }
        var isInteracting by remember { mutableStateOf(false) }

        // Follow external value changes unless the user is dragging.
        LaunchedEffect(clampedStartValue, clampedEndValue) {
            if (!isInteracting) {
                sliderValue = clampedStartValue..clampedEndValue
            }
        }

        // steps counts the stops between the ends, so division 4 over 0..100 gives 3 steps and
        // stops at 0, 25, 50, 75 and 100; any division of 1 or less means continuous.
        RangeSlider(
            value = sliderValue,
            onValueChange = { newRange: ClosedFloatingPointRange<Float> ->
                isInteracting = true
                sliderValue = newRange
                val action = props.onChanged
                if (action != null) {
                    // The action sees both ends as doubles under startValue and endValue.
                    val scopeContext = DefaultScopeContext(
                        variables = mapOf(
                            "startValue" to newRange.start.toDouble(),
                            "endValue" to newRange.endInclusive.toDouble(),
                        ),
                    )
                    // Every drag change launches a separate coroutine, so one drag can start the
                    // action many times; rememberCoroutineScope cancels pending work when the
                    // slider leaves composition.
                    coroutineScope.launch {
                        payload.executeAction(
                            context,
                            action,
                            localActionExecutor,
                            stateContext,
                            resources,
                            scopeContext,
                        )
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .then(Modifier.buildModifier(payload)),
            valueRange = minValue..maxValue,
            steps = if (divisions != null && divisions > 1) divisions - 1 else 0,
            onValueChangeFinished = {
                isInteracting = false
            },
            colors = rangeSliderColors,
        )
    }
}

/**
 * Factory function for creating VWRangeSlider from VWNodeData
 */
fun rangeSliderBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val id = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = RangeSliderProps.fromJson(data.props.value)

    // The node's refName becomes the widget's identifier, and no children are registered for this
    // widget.
    return VWRangeSlider(
        props = props,
        commonProps = commonProps,
        parentProps = parentProps,
        parent = parent,
        refName = id
    )
}
