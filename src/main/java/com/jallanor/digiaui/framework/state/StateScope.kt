/*
 * Composable that gets a StateContext for a namespace from a ViewModel, links it under the nearest
 * enclosing context in the ViewModel's StateTree, and provides both to its content through
 * composition locals. On disposal the link is removed only when no context in its parent chain is
 * on a page still in the navigation backstack.
 */
package com.jallanor.digiaui.framework.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jallanor.digiaui.framework.navigation.NavigationManager

// State tree shared with nested scopes; defaults to a new StateTree.
val LocalStateTree = compositionLocalOf { StateTree() }

@Composable
fun StateScope(
    namespace: String?,
    initialState: Map<String, Any?>? = emptyMap(),
    content: @Composable (StateContext) -> Unit,
) {
    val stateViewModel: StateViewModel = viewModel()
    // The tree comes from the ViewModel rather than LocalStateTree.current, and is then provided
    // to descendants below.
    val tree = stateViewModel.stateTree
    val parent = LocalStateContextProvider.current
    // The composite key hash names this place in the composition and stays the same across
    // recomposition and configuration changes.
    val ctx = stateViewModel.getOrCreateStateContext(namespace, currentCompositeKeyHash, initialState)

    // Changing any key disposes the previous effect, possibly detaching the old context, before
    // attaching the new pairing.
    DisposableEffect(tree, parent, ctx, namespace) {
        tree.attach(parent, ctx)
        onDispose {
            // Keep the context attached while it or any ancestor belongs to a page
            // that is still in the navigation backstack.
            val insideBackstack = generateSequence(ctx) { tree.parentOf(it) }
                .any { it.namespace != null && NavigationManager.isPageInBackstack(it.namespace) }
            if (!insideBackstack) tree.detach(ctx)
        }
    }

    CompositionLocalProvider(
        LocalStateTree provides tree,
        LocalStateContextProvider provides ctx,
    ) {
        ctx.Version()
        content(ctx)
    }
}
