/*
 * Drives an async builder: it holds the function that makes the builder's future, and each call
 * to invalidate asks the builder to run that function again. The config may hold one (in state)
 * to re-run a builder's future from an action.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.mutableIntStateOf

/**
 * Re-runnable source of an [AsyncBuilder]'s value.
 */
class AsyncController<T> {
    @Volatile
    internal var futureCreator: (suspend () -> T)? = null
        private set

    // Snapshot state, so the builder that reads it runs the future again when it is raised.
    private val runs = mutableIntStateOf(0)

    /** How many times the future was asked for; 0 until the first [invalidate]. */
    internal val generation: Int get() = runs.intValue

    /** Sets the function that makes the future; it is used from the next [invalidate] on. */
    fun setFutureCreator(creator: suspend () -> T) {
        futureCreator = creator
    }

    /** Runs the future (again). */
    fun invalidate() {
        runs.intValue++
    }
}
