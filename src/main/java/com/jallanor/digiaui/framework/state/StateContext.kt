/*
 * The local state of one page or component: values by key in Compose snapshot state, so a
 * composition that reads a value recomposes when it changes, plus a version that a rebuilding
 * update raises. Reads can also be collected between startTracking and stopTracking, so a widget
 * observes exactly the keys an expression read.
 */
package com.jallanor.digiaui.framework.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf

/**
 * State of the scope named [namespace] (a page or component id).
 */
class StateContext(
    val namespace: String?,
    initialState: Map<String, Any?>? = null,
) {
    private val values = mutableStateMapOf<String, Any?>().apply { initialState?.let { putAll(it) } }
    private val versionState = mutableIntStateOf(0)
    private var tracked: MutableSet<String>? = null

    /** Raised by every update that asks for a rebuild. */
    val version: Int get() = versionState.intValue

    /** Whether [key] is a state of this scope. */
    fun containsKey(key: String): Boolean = values.containsKey(key)

    /** The value of [key]; null when absent. */
    fun get(key: String): Any? {
        tracked?.add(key)
        return values[key]
    }

    /** Sets [key] to [value]; with [rebuild], raises [version] so version-keyed work reruns. */
    fun set(key: String, value: Any?, rebuild: Boolean) {
        values[key] = value
        if (rebuild) versionState.intValue++
    }

    /** All values as a plain map. */
    fun snapshot(): Map<String, Any?> = values.toMap()

    /** Starts collecting the keys read through [get]. */
    fun startTracking() {
        tracked = mutableSetOf()
    }

    /** Stops collecting and returns the keys read since [startTracking]. */
    fun stopTracking(): Set<String> = tracked.orEmpty().also { tracked = null }

    /** Subscribes the current composition to changes of [key]. */
    fun observe(key: String) {
        values[key]
    }

    /** Subscribes the current composition to [version]. */
    @Composable
    fun Version() {
        versionState.intValue
    }
}
