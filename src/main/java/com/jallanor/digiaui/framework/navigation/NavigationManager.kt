/*
 * The SDK's page navigation over navigation-compose: the page host (DUIFactory.CreatePage) keeps a
 * NavHost of PageRoutes and hands its controller here. openPage pushes a page with its arguments
 * and an optional receiver of the result the page is later popped with; pop removes the top page
 * and hands that receiver the result. A page's arguments and receiver are kept by back stack entry
 * id, since a PageRoute holds only the page id.
 */
package com.jallanor.digiaui.framework.navigation

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute

/**
 * Page navigation of the SDK.
 */
object NavigationManager {
    private var controller: NavHostController? = null
    private var backDispatcher: OnBackPressedDispatcher? = null
    private val pageArgs = mutableMapOf<String, Map<String, Any?>>()
    private val resultReceivers = mutableMapOf<String, (Any?) -> Unit>()

    /**
     * Shows page [pageId] over the current one, with [args]; [onResult] receives the result the
     * page is popped with.
     *
     * @throws IllegalStateException when no page host is shown
     */
    fun openPage(pageId: String, args: Map<String, Any?>? = null, onResult: ((Any?) -> Unit)? = null) {
        val nav = controller ?: throw IllegalStateException("No page is shown")
        nav.navigate(PageRoute(pageId))
        // navigate puts the new entry on the back stack at once.
        val entryId = nav.currentBackStackEntry!!.id
        pageArgs[entryId] = args.orEmpty()
        onResult?.let { resultReceivers[entryId] = it }
    }

    /**
     * Closes the top page and hands [result] to its receiver. On the first page nothing happens
     * when [maybe] is true; otherwise it is a back press, which leaves the Activity.
     */
    fun pop(result: Any?, maybe: Boolean) {
        val nav = controller ?: return
        val top = nav.currentBackStackEntry ?: return
        if (nav.previousBackStackEntry == null) {
            if (!maybe) backDispatcher?.onBackPressed()
            return
        }
        nav.popBackStack()
        pageArgs.remove(top.id)
        resultReceivers.remove(top.id)?.invoke(result)
    }

    /** Whether the page [pageId] is in the back stack. */
    fun isPageInBackstack(pageId: String): Boolean =
        controller?.currentBackStack?.value.orEmpty().any { it.arguments?.getString("pageId") == pageId }

    /**
     * A navigation host starting on page [startPageId] with [startArgs]; [page] draws each page
     * with its arguments.
     */
    @Composable
    internal fun Host(
        startPageId: String,
        startArgs: Map<String, Any?>?,
        page: @Composable (pageId: String, args: Map<String, Any?>) -> Unit,
    ) {
        val nav = rememberNavController()
        val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        DisposableEffect(nav, dispatcher) {
            controller = nav
            backDispatcher = dispatcher
            onDispose {
                if (controller == nav) {
                    controller = null
                    backDispatcher = null
                    pageArgs.clear()
                    resultReceivers.clear()
                }
            }
        }
        NavHost(navController = nav, startDestination = PageRoute(startPageId)) {
            composable<PageRoute> { entry ->
                page(entry.toRoute<PageRoute>().pageId, pageArgs[entry.id] ?: startArgs.orEmpty())
            }
        }
    }
}
