/*
 * Shows the state of an AsyncController's future: the initial data (or Loading) until the future
 * gives a value or fails, then that value or the error. Each invalidate of the controller runs
 * the future again; the last snapshot stays on show while it runs.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellationException

/**
 * Calls [builder] with the snapshot of [controller]'s future, starting from [initialData].
 */
@Composable
fun AsyncBuilder(
    initialData: Any?,
    controller: AsyncController<Any>,
    builder: @Composable (AsyncSnapshot<Any>) -> Unit,
) {
    var snapshot by remember(controller) {
        mutableStateOf<AsyncSnapshot<Any>>(if (initialData != null) AsyncSnapshot.Data(initialData) else AsyncSnapshot.Loading)
    }
    val generation = controller.generation
    LaunchedEffect(controller, generation) {
        if (generation == 0) return@LaunchedEffect
        val creator = controller.futureCreator ?: return@LaunchedEffect
        snapshot = try {
            AsyncSnapshot.Data(creator())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AsyncSnapshot.Error(e)
        }
    }
    builder(snapshot)
}
