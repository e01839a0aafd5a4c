/*
 * Holds a tab view's tab list and indices, shared through a composition local that reads null when
 * no provider exists.
 */
package com.jallanor.digiaui.framework.widgets.tabview

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalTabViewController: ProvidableCompositionLocal<TabViewController?> = compositionLocalOf<TabViewController?> { null }

data class TabViewController(
    val tabs: List<Any>,
    val initialIndex: Int,
    val currentIndex: Int,
    val onTabChange: (Int) -> Unit
) {
    val length: Int get() = tabs.size

    fun animateTo(index: Int) {
        // animateTo never changes currentIndex itself; it only forwards valid indices to
        // onTabChange, so with three tabs an index of 3 is ignored.
        if (index in 0 until length) {
            onTabChange(index)
        }
    }
}
