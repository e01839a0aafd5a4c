/*
 * Links state scopes to the scopes that enclose them, so a scope can find its ancestors (for
 * instance, whether one of them is a page still in the backstack).
 */
package com.jallanor.digiaui.framework.state

/**
 * Parent links between state contexts.
 */
class StateTree {
    private val parents = mutableMapOf<StateContext, StateContext?>()

    /** Links [child] under [parent]. */
    fun attach(parent: StateContext?, child: StateContext) {
        parents[child] = parent
    }

    /** Removes the link of [ctx]. */
    fun detach(ctx: StateContext) {
        parents.remove(ctx)
    }

    /** The context [ctx] is linked under; null for a root or an unlinked context. */
    fun parentOf(ctx: StateContext): StateContext? = parents[ctx]
}
