/*
 * Turns a Kotlin Flow into Compose state and builds a stream-builder virtual node from node data.
 * InternalStreamBuilder keeps one AsyncSnapshot per flow instance and collects that flow in a
 * LaunchedEffect keyed on the same instance, so passing a new flow object resets the snapshot and
 * restarts collection together. Each state write recomposes the function and feeds the new
 * snapshot to its builder slot. streamBuilderBuilder parses the node's props and passes a lambda
 * that registers the data's child groups under whatever composite node it is given.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * A compose equivalent of StreamBuilder that collects values from a given Kotlin [Flow] and
 * exposes them through an [AsyncSnapshot] to the [builder] slot. The helper mimics the
 * Flutter StreamBuilder behavior by tracking loading, data, completion, and error states.
 *
 * @param flow The flow to collect from
 * @param initialData Optional initial value to emit immediately. When provided, the builder
 *   will receive `AsyncSnapshot.Data(initialData)` before collection starts
 * @param onSuccess Called when a data event is received
 * @param onError Called when an error occurs
 * @param builder The composable builder that receives the current [AsyncSnapshot]
 *
 * @see [AsyncSnapshot] Loading, Data, Completed, or Error states
 * @see [Flow] a Kotlin [Flow] whose emissions should be rendered into Compose
 */
@Composable
fun <T> InternalStreamBuilder(
    flow: Flow<T>,
    initialData: T? = null,
    onSuccess: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    builder: @Composable (AsyncSnapshot<T>) -> Unit
) {
    // Keyed on flow, so a different flow instance discards the old snapshot and re-reads
    // initialData, while a change to initialData alone keeps the current snapshot.
    var streamSnapshot by remember(flow) {
        mutableStateOf<AsyncSnapshot<T>>(
            if (initialData != null) {
                AsyncSnapshot.Data(initialData)
            } else {
                AsyncSnapshot.Loading
            }
        )
    }

    LaunchedEffect(flow) {

        flow
            .onStart {
                // Keeps an initial Data snapshot in place, so the builder does not fall back to
                // Loading when collection starts.
                if(initialData == null) {
                    streamSnapshot = AsyncSnapshot.Loading
                }
            }
            .onCompletion { cause ->
                // Placed before catch, so it sees an upstream failure as its cause: only a flow
                // that completed normally becomes Completed, and the Error set by catch stays.
                if (cause == null) streamSnapshot = AsyncSnapshot.Completed
            }
            .catch { throwable ->
                streamSnapshot = AsyncSnapshot.Error(throwable)
                // The snapshot is updated before the callback runs, and catch only sees failures
                // from upstream, not exceptions thrown inside the collect block such as from
                // onSuccess.
                onError?.invoke(throwable)
            }
            .collect {
                // Each emission replaces the whole snapshot, so emitting 1 then 2 gives Data(1)
                // and then Data(2), and only the latest value is kept.
                streamSnapshot =  AsyncSnapshot.Data(it)
                onSuccess?.invoke(it)
            }
    }

    // Runs on every recomposition with whatever snapshot is current when it runs.
    builder(streamSnapshot)
}

fun streamBuilderBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry
): VirtualNode {
    val commonProps = data.commonProps
    val parentProps = data.parentProps
    // Props are parsed right away, while children are only registered when the lambda below is
    // invoked.
    val props = StreamBuilderProps.fromJson(data.props.value);
    return VWStreamBuilder(
        refName = data.refName,
        commonProps = commonProps,
        streamBuilderProps = props,
        parent = parent,
        parentProps = parentProps,
        registerChildren = { node: VirtualCompositeNode ->
            registerAllChildern(data.childGroups,node,registry)
        }
    )
}
