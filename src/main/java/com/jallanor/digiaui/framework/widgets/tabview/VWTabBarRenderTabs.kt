/*
 * Draws one Material3 Tab for each entry in the controller's tab list. The tab at the controller's
 * current index is marked selected and shows the selected node, while the others show the
 * unselected node, each rendered with a payload scoped to its own tab.
 */
package com.jallanor.digiaui.framework.widgets.tabview

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/** Internal helper: renders all the tabs of this tab bar. */
internal class VWTabBarRenderTabs(
    private val controller: TabViewController,
    private val bar: VWTabBar,
    private val payload: RenderPayload,
    private val selectedChild: VirtualNode,
    private val unselectedChild: VirtualNode,
) {
  @Composable
  operator fun invoke() {
    controller.tabs.forEachIndexed { index, tab ->
      val isSelected = index == controller.currentIndex
      // Each tab gets its own expression scope holding its item and index.
      val tabCtx = bar.createExprContext(tab, index)
      val tabPayload = payload.copyWithChainedContext(tabCtx)

      // The click callback is remembered per controller and index, so recomposition reuses the
      // same lambda; clicking the tab at index 2 calls onTabChange(2).
      val onTabClick = remember(controller, index) { { controller.onTabChange(index) } }
      Tab(
          selected = isSelected,
          onClick = onTabClick,
      ) {
        // Render the selected or unselected child depending on selection state.
        val toRender = if (isSelected) selectedChild else unselectedChild
        toRender.ToWidget(tabPayload)
      }
    }
  }
}
