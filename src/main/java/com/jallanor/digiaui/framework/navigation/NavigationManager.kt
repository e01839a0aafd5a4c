/*
 * The SDK's page navigation. For now only what state scopes ask: whether a page is still in the
 * backstack (no page is until navigation keeps one).
 */
package com.jallanor.digiaui.framework.navigation

/**
 * Page navigation of the SDK.
 */
object NavigationManager {
    /** Whether the page [pageId] is in the backstack. */
    fun isPageInBackstack(pageId: String): Boolean = false
}
