/*
 * Keeps state scopes alive across recomposition and configuration changes: one StateContext per
 * namespace, created with its initial state on first use, and the tree that links them.
 */
package com.jallanor.digiaui.framework.state

import androidx.lifecycle.ViewModel

/**
 * Holder of the state contexts of the composition's owner.
 */
class StateViewModel : ViewModel() {
    private val contexts = mutableMapOf<String?, StateContext>()

    /** Links between the contexts. */
    val stateTree = StateTree()

    /** The context of [namespace]; [initialState] is used only when it is created. */
    fun getOrCreateStateContext(namespace: String?, initialState: Map<String, Any?>?): StateContext =
        contexts.getOrPut(namespace) { StateContext(namespace, initialState) }
}
