/*
 * Renders a horizontal slider whose range, step count, colors and value come from evaluated props,
 * with the range defaulting to 0 to 100. The observed value expression is mirrored into local
 * float state, so the thumb moves at once while dragging and still follows outside changes. Each
 * value change launches the onChanged action flow with the new value bound as "value" (a Double).
 * An isDragging flag, set on change and cleared when the drag finishes, stops observed updates
 * from pulling the thumb back mid-drag. sliderBuilder makes the node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import kotlinx.coroutines.launch
import unnamed.LocalUIResources

class VWSlider(
    props: SliderProps,
    commonProps: CommonProps?,
    parentProps: Props?,
    parent: VirtualNode?,
    refName: String? = null,
) : VirtualLeafNode<SliderProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps
) {

    @Composable
    override fun Render(payload: RenderPayload) {
        // Extract props with defaults
        val min = payload.evalExpr<Number>(props.min)?.toFloat() ?: 0f
        val max = payload.evalExpr<Number>(props.max)?.toFloat() ?: 100f
        
        // Calculate steps from division
        val divisions = payload.evalExpr<Number>(props.division)?.toInt()

        // Observe the value expression so the slider follows tracked state changes
        val initialValue = payload.evalObserve<Number>(props.value)
            ?.toFloat() ?: min

        // Initialize slider value with state - use LaunchedEffect to sync when state changes
        var sliderValue by remember { mutableFloatStateOf(initialValue) }
        
        // A missing prop or a null evalColor result both fall back to the Material default for
        // that part; the same holds for the two colors below.
        val activeColor = props.activeColor?.let { 
            payload.evalColor(it.value)
        } ?: SliderDefaults.colors().activeTrackColor
        
        val inactiveColor = props.inactiveColor?.let { 
            payload.evalColor(it.value)
        } ?: SliderDefaults.colors().inactiveTrackColor
        
        val thumbColor = props.thumbColor?.let { 
            payload.evalColor(it.value)
        } ?: SliderDefaults.colors().thumbColor

        // A division count N splits the range into N intervals, while Compose steps counts only
        // the inner stops, so it is N - 1. For example, division 4 on 0..100 gives steps 3 and
        // stops at 0, 25, 50, 75 and 100. A null division, or one of 1 or less, gives a continuous
        // slider.
        val steps = if (divisions != null && divisions > 1) divisions - 1 else 0

        // Action execution context
        val context = LocalContext.current
        // These locals are read here during composition because the onValueChange callback runs
        // outside composition, where they cannot be read.
        val actionExecutor = LocalActionExecutor.current
        val stateContext = LocalStateContextProvider.current
        val uiResources = LocalUIResources.current
        // This scope is tied to the composition, so launched actions are cancelled when the slider
        // leaves it.
        val coroutineScope = rememberCoroutineScope()
        
        // Track if user is currently dragging the slider
        var isDragging by remember { mutableStateOf(false) }
        
        // Sync slider value when the observed value changes
        // Only update if user is not actively dragging
        LaunchedEffect(initialValue) {
            // The effect restarts whenever the observed value changes. It writes that value only
            // while no drag is in progress.
            if (!isDragging) {
                sliderValue = initialValue
            }
        }

        // Enhanced modifier chain - sliders fill available width by default
        val modifier = Modifier
            .fillMaxWidth()
            .then(buildModifier(Modifier, payload))


        // Slider colors
        val sliderColors = SliderDefaults.colors(
            thumbColor = thumbColor,
            activeTrackColor = activeColor,
            inactiveTrackColor = inactiveColor
        )

        // The slider shows the local sliderValue rather than the expression, so it responds
        // without waiting for state to round-trip through the action.
        Slider(
            value = sliderValue,
            onValueChange = { newValue -> 
                isDragging = true
                sliderValue = newValue
                
                // Execute onChanged action if provided
                props.onChanged?.let { actionFlow ->
                    val scopeContext = DefaultScopeContext(variables = mapOf("value" to newValue.toDouble()))
                    // onValueChange fires for every drag movement, so one coroutine and one action
                    // run start per movement. They are not debounced or ordered against each
                    // other.
                    coroutineScope.launch {
                        payload.executeAction(
                            context = context,
                            actionFlow = actionFlow,
                            actionExecutor = actionExecutor,
                            stateContext = stateContext,
                            uiResources = uiResources,
                            scopeContext = scopeContext
                        )
                    }
                }
            },
            modifier = modifier,
            valueRange = min..max,
            steps = steps,
            onValueChangeFinished = { 
                isDragging = false
            },
            colors = sliderColors
        )
    }
}

/** Builds a [VWSlider] from its node data. */
@Suppress("UNUSED_PARAMETER")
fun sliderBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWSlider(
        props = SliderProps.fromJson(data.props.value),
        commonProps = data.commonProps,
        parentProps = data.parentProps,
        parent = parent,
        refName = data.refName,
    )
