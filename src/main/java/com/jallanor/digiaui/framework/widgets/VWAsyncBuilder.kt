/*
 * Renders an async-builder node whose child is rebuilt from each snapshot of a suspend future
 * produced by makeFuture. It uses a controller resolved from props, or a remembered one when none
 * resolves, and gives that controller a creator lambda to run. Changes to the future, the
 * callbacks, the scope or the state version rebuild the creator, and a state version change also
 * invalidates the controller. Each snapshot becomes an expression context chained onto the payload
 * before the child renders.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import unnamed.LocalUIResources

class VWAsyncBuilder(
    props: AsyncBuilderProps,
    commonProps: CommonProps?,
    parentProps: Props?,
    parent: VirtualNode?,
    slots: ((VirtualCompositeNode<AsyncBuilderProps>) -> Map<String, List<VirtualNode>>)? = null,
    refName: String? = null
) : VirtualCompositeNode<AsyncBuilderProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
    slots = slots
) {
    @Composable
    override fun Render(payload: RenderPayload) {
        val context = LocalContext.current
        val stateContext = LocalStateContextProvider.current
        val actionExecutor = LocalActionExecutor.current
        val resourceProvider = LocalUIResources.current
        val scopeContext = payload.scopeContext

        // Any Exception while evaluating or converting the controller is printed and yields null,
        // so the internal controller is used instead of the render failing.
        val controller: AsyncController<Any>? = try {
            props.controller?.let { expr ->
                when {
                    expr.isExpr() -> {
                        val result = Expression.eval(expressionString(expr.value), scopeContext)
                        toAsyncController(result)
                    }

                    else -> toAsyncController(expr.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        val internalController = controller ?: remember { AsyncController<Any>() }

        // These keys let the same suspend lambda survive recomposition until the future, a
        // callback, the scope or the state version changes.
        val futureCreator = remember(
            props.future,
            props.onSuccess,
            props.onError,
            scopeContext,
            stateContext?.version
        ) {
            suspend {
                makeFuture(props, payload, context, actionExecutor, stateContext, resourceProvider)
            }
        }

        // Re-runs whenever the controller or the creator instance changes, so the controller
        // always holds the latest creator.
        LaunchedEffect(internalController, futureCreator) {
            internalController.setFutureCreator { futureCreator() }
        }

        val stateVersion = stateContext?.version
        // Keyed on the state version, so invalidate runs on first composition and again after
        // every version change.
        LaunchedEffect(stateVersion) {
            internalController.invalidate()
        }

        // Literal (non-expression) initial data is used as given; an empty map counts as none
        val decoder = remember<(Any) -> Any?> {
            { if (it is Map<*, *> && it.isEmpty()) null else it }
        }

        // Expression initial data is evaluated against the payload's scope, and evaluation errors
        // fall back to null.
        val initialData = try {
            props.initialData?.let { expr ->
                if (expr.isExpr()) {
                    Expression.eval(expressionString(expr.value), payload.scopeContext)
                } else {
                    decoder(expr.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        AsyncBuilder(
            initialData = initialData,
            controller = internalController
        ) { snapshot ->
            val futureType = getFutureType(props, payload)
            // Builds the context the child sees from this snapshot, the future type and refName.
            val newExprContext = createExprContext(snapshot, futureType, refName)
            val childPayload = payload.copyWithChainedContext(newExprContext)
            child?.ToWidget(childPayload)
        }
    }

    // Extracts the expression source from a {"expr": ...} map, an "@{...}" string or any other value
    private fun expressionString(value: Any): String = when {
        // For example, {"expr": "x"} gives "x", "@{a.b}" gives "a.b", and other values fall
        // through to toString.
        value is Map<*, *> && value.containsKey("expr") -> value["expr"] as String
        value is String && value.startsWith("@{") && value.endsWith("}") ->
            value.substring(2, value.length - 1)

        else -> value.toString()
    }

    @Suppress("UNCHECKED_CAST")
    private fun toAsyncController(value: Any?): AsyncController<Any>? = when (value) {
        null -> null
        is AsyncController<*> -> value as AsyncController<Any>
        else -> {
            // Any non-null value that is not an AsyncController is logged as a cast error and
            // converted to null.
            Logger.error(
                "CastError when trying to cast $value to ${AsyncController::class}",
                "ObjectUtil",
                TypeCastException()
            )
            null
        }
    }
}

/** Builds a [VWAsyncBuilder] from its node data; its child is in group "child". */
fun asyncBuilderBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWAsyncBuilder(
        props = AsyncBuilderProps.fromJson(data.props.value),
        commonProps = data.commonProps,
        parentProps = data.parentProps,
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        refName = data.refName,
    )
