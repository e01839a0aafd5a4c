/*
 * The future of an async builder and the scope its child sees. The future prop is a map,
 * evaluated in the builder's scope, whose "futureType" says what to wait for: "delay" waits
 * "durationInMs" and gives its "value". When the future gives a value the onSuccess action runs
 * with it as "data"; when it fails, onError runs with the message as "error". The child sees the
 * snapshot as isLoading, hasData, hasError, data, error and futureType, also under the builder's
 * refName.
 */
package com.jallanor.digiaui.framework.widgets

import android.content.Context
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Runs the future of [props] and its onSuccess or onError action; returns its value, or throws
 * its error.
 */
suspend fun makeFuture(
    props: AsyncBuilderProps,
    payload: RenderPayload,
    context: Context,
    actionExecutor: ActionExecutor,
    stateContext: StateContext?,
    resources: UIResources,
): Any {
    val result = try {
        val future = props.future?.deepEvaluate(payload.scopeContext) as? Map<*, *>
            ?: throw IllegalArgumentException("The async builder has no future")
        when (val type = future["futureType"]) {
            "delay" -> {
                delay(NumUtil.toInt(future["durationInMs"])?.toLong() ?: 0L)
                future["value"] ?: emptyMap<String, Any?>()
            }
            else -> throw IllegalArgumentException("Unknown future type: $type")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val errorScope = DefaultScopeContext(variables = mapOf("error" to (e.message ?: e.toString())))
        payload.executeAction(context, props.onError, actionExecutor, stateContext, resources, errorScope)?.join()
        throw e
    }
    val dataScope = DefaultScopeContext(variables = mapOf("data" to result))
    payload.executeAction(context, props.onSuccess, actionExecutor, stateContext, resources, dataScope)?.join()
    return result
}

/** The "futureType" of [props]' future in [payload]'s scope; null when it has none. */
fun getFutureType(props: AsyncBuilderProps, payload: RenderPayload): Any? = try {
    (props.future?.deepEvaluate(payload.scopeContext) as? Map<*, *>)?.get("futureType")
} catch (e: Exception) {
    null
}

/** The scope an async builder's child sees for [snapshot]. */
internal fun createExprContext(snapshot: AsyncSnapshot<Any>, futureType: Any?, refName: String?): DefaultScopeContext {
    val state = mapOf(
        "isLoading" to (snapshot is AsyncSnapshot.Loading),
        "hasData" to (snapshot is AsyncSnapshot.Data),
        "hasError" to snapshot.hasError,
        "data" to snapshot.data,
        "error" to snapshot.error?.let { it.message ?: it.toString() },
        "futureType" to futureType,
    )
    return DefaultScopeContext(variables = state + listOfNotNull(refName?.let { it to state }))
}
