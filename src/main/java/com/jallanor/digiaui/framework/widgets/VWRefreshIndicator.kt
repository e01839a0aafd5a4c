/*
 * Wraps a single child node in a pull-to-refresh container whose indicator colours, sizes and
 * trigger mode come from props evaluated against the render payload. Render first reads the
 * composition locals the refresh action needs, returns early with an empty widget when there is no
 * child, then evaluates props. Pulling launches the configured onRefresh action in a coroutine,
 * and a remembered refreshing flag keeps the indicator visible while it runs. The child is
 * rendered with the same payload this node received. refreshIndicatorBuilder makes the node from
 * its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.internals.PullToRefreshBox
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import unnamed.LocalUIResources
import kotlinx.coroutines.launch
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

/**
 * Virtual Widget for Pull-to-Refresh functionality
 * Wraps its child and provides pull-to-refresh with custom indicator styling
 */
class VWRefreshIndicator(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: RefreshIndicatorProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<RefreshIndicatorProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null
) : VirtualCompositeNode<RefreshIndicatorProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
    slots = slots
) {

    @Composable
    override fun Render(payload: RenderPayload) {
        val context = LocalContext.current.applicationContext
        val uiResources = LocalUIResources.current
        val stateContext: StateContext? = LocalStateContextProvider.current
        val actionExecutor = LocalActionExecutor.current
        val coroutineScope = rememberCoroutineScope()

        // With no child there is nothing to pull, so an empty widget is emitted. The rest of
        // Render is skipped, including its remembered state.
        if (child == null) {
            Empty()
            return
        }

        // Evaluate properties
        val evaluatedColor = payload.evalColor(props.color) ?: Color.Unspecified
        // The spinner colour falls back to Color.Unspecified and the background to transparent
        // when a colour is absent or does not evaluate.
        val evaluatedBackgroundColor = payload.evalColor(props.backgroundColor) ?: Color.Transparent

        // A missing expression or a result that does not convert to a Double falls back to the
        // literal default, so these numbers are never null.
        val displacement = (payload.eval<Double>(props.displacement) ?: 40.0).toFloat()
        val edgeOffset = (payload.eval<Double>(props.edgeOffset) ?: 0.0).toFloat()
        val strokeWidth = (payload.eval<Double>(props.strokeWidth) ?: 2.0).toFloat()
        // Stays null when unset, otherwise lowercased so mixed-case values match the same way.
        val triggerMode = payload.eval<String>(props.triggerMode)?.lowercase()

        // Track refreshing state
        val isRefreshing = remember { mutableStateOf(false) }

        // Handle refresh action
        val onRefresh: () -> Unit = remember(
            coroutineScope,
            payload,
            context,
            this,
            actionExecutor,
            stateContext,
            uiResources
        ) {
            {
                // Each pull launches a new coroutine in the composition's scope. The lambda is
                // rebuilt whenever any remember key changes, so it always uses the current payload
                // and executor.
                coroutineScope.launch {
                    // The flag is raised before the action runs so the indicator stays revealed
                    // for the whole call.
                    isRefreshing.value = true
                    // Execute the onRefresh action
                    payload.executeAction(
                        context,
                        props.onRefresh,
                        actionExecutor,
                        stateContext,
                        uiResources,
                        null
                    )?.join()
                    // The flag is cleared only once the action has run, inside this coroutine.
                    isRefreshing.value = false
                }
            }
        }

        // The common-prop modifiers are applied to the refresh box rather than to the child.
        val modifier = buildModifier(
            modifier = Modifier,
            payload = payload
        )

        // Render PullToRefreshBox
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = onRefresh,
            modifier = modifier,
            indicatorColor = evaluatedColor,
            backgroundColor = evaluatedBackgroundColor,
            displacement =  edgeOffset.dp,
            indicatorPadding = (edgeOffset+displacement).dp,
            strokeWidth = strokeWidth.dp,
            revealWhenRefreshing = true,
            trigger = triggerMode,
        ) {
            // With the defaults (displacement 40, edgeOffset 0), the box gets displacement 0dp and
            // indicatorPadding 40dp.
            child?.ToWidget(payload)
        }
    }
}

/**
 * Factory function for creating VWRefreshIndicator from VWNodeData
 */
fun refreshIndicatorBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val id = data.refName
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    val props = RefreshIndicatorProps.fromJson(data.props.value)

    // The child groups are registered only when the widget calls registerChildren with itself, so
    // they attach under the new node rather than under parent.
    return VWRefreshIndicator(
        refName = id,
        commonProps = commonProps,
        props = props,
        parent = parent,

        parentProps = parentProps,
        slots = { self ->
            registerAllChildern(data.childGroups, self, registry)
        }
    )
}
