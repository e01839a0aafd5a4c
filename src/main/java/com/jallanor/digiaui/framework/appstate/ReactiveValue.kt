/*
 * One app state value: its current value, a flow of its values (published under its stream name)
 * and an update that tells whether the value changed.
 */
package com.jallanor.digiaui.framework.appstate

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * An observable app state value.
 */
open class ReactiveValue<T>(
    initialValue: T,
    /** Name under which expressions read the flow of this value. */
    val streamName: String,
) {
    private val state = MutableStateFlow(initialValue)

    // Snapshot state beside the flow, so a composition whose expressions read the value recomposes
    // when it changes.
    private val snapshot = mutableStateOf(initialValue)

    /** The current value. */
    val value: T get() = snapshot.value

    /** The values, the current one first. */
    val flow: StateFlow<T> = state.asStateFlow()

    /** Sets the value; true when it changed. */
    open fun update(newValue: T): Boolean {
        if (state.value == newValue) return false
        state.value = newValue
        snapshot.value = newValue
        return true
    }
}
