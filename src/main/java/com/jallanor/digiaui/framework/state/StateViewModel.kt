/*
 * Keeps state scopes alive across recomposition and configuration changes: one StateContext per
 * namespace and place in the composition, created with its initial state on first use, and the
 * tree that links them.
 */
package com.jallanor.digiaui.framework.state

import androidx.lifecycle.ViewModel

/**
 * Holder of the state contexts of the composition's owner.
 */
class StateViewModel : ViewModel() {
    private val contexts = mutableMapOf<Pair<String?, Int>, StateContext>()

    /** Links between the contexts. */
    val stateTree = StateTree()

    /**
     * The context of [namespace] at the place [placeKey] in the composition, so two copies of one
     * component hold two states; [initialState] is used only when it is created.
     */
    fun getOrCreateStateContext(namespace: String?, placeKey: Int, initialState: Map<String, Any?>?): StateContext =
        contexts.getOrPut(namespace to placeKey) { StateContext(namespace, initialState) }
}
