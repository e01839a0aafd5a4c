/*
 * Renders a data-bound node as a grid, repeating its single child once per item evaluated from the
 * data source. Each cell renders the child with a payload whose context adds the current item and
 * its index. When shrinkWrap is set, the cells go into a FixedGrid. Otherwise they go into a lazy
 * vertical or horizontal grid whose remembered state is attached to an optional scroll controller.
 * Without a data source or a child, the node renders Empty.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.datatype.AdaptedScrollController
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props

class VWGridView(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: GridViewProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<GridViewProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<GridViewProps>(
    props = props,
    commonProps = commonProps,
    refName = refName,
    parent = parent,
    parentProps = parentProps,
    slots = slots,
) {

    @Composable
    override fun Render(payload: RenderPayload) {
        val repeat = shouldRepeatChild
        // The child is never rendered outside an item scope: with no dataSource or no child,
        // nothing but Empty is drawn.
        if (child == null || !repeat) {
            Empty()
            return
        }

        // A null evaluation result becomes an empty list, so the grid is still built but has no
        // cells.
        val items = payload.eval<List<Any?>>(props.dataSource) ?: emptyList()

        val controller = payload.eval<AdaptedScrollController>(props.controller)

        val shrinkWrap = props.shrinkWrap ?: false
        // Unset props default to two cells across, zero spacing, vertical direction and scrolling
        // enabled.
        val crossAxisCount = props.crossAxisCount ?: 2
        val mainAxisSpacing = props.mainAxisSpacing ?: 0f
        val crossAxisSpacing = props.crossAxisSpacing ?: 0f
        val scrollDirection = props.scrollDirection ?: "vertical"
        val allowScroll = props.allowScroll ?: true

        // The FixedGrid path takes no grid state, so the controller is never attached there and
        // scrollDirection and allowScroll are not used; mainAxisSpacing goes to horizontal spacing
        // and crossAxisSpacing to vertical spacing.
        if (shrinkWrap) {
            val mod = buildModifier(Modifier, payload)
            FixedGrid(
                items = items,
                columns = crossAxisCount,
                itemContent = { index, item ->
                    val exprContext = createExprContext(item, index)
                    val childPayload = payload.copyWithChainedContext(exprContext)
                    child?.Render(childPayload)
                },
                modifier = mod,
                horizontalSpacing = mainAxisSpacing.dp,
                verticalSpacing = crossAxisSpacing.dp,
            )
        } else {
            val gridState = rememberLazyGridState()
            val mod = buildModifier(Modifier, payload)
            // The match ignores case, so "Horizontal" or "HORIZONTAL" selects the horizontal grid,
            // while any other value, including a misspelling, gives a vertical one.
            val horizontal = scrollDirection.lowercase() == "horizontal"
            // The modifier fills the available size along the scroll axis: width for horizontal
            // grids and height for vertical ones.
            val gridMod = if (horizontal) mod.then(Modifier.fillMaxWidth()) else mod.then(Modifier.fillMaxHeight())

            // The effect is keyed on the controller and the remembered state, so attach runs again
            // only when the evaluated controller or the state instance changes.
            LaunchedEffect(controller, gridState) {
                controller?.attach(gridState)
            }

            if (horizontal) {
                // Here crossAxisCount fixes the number of rows; mainAxisSpacing separates cells
                // horizontally and crossAxisSpacing separates them vertically.
                LazyHorizontalGrid(
                    rows = GridCells.Fixed(crossAxisCount),
                    modifier = gridMod,
                    state = gridState,
                    contentPadding = PaddingValues(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(mainAxisSpacing.dp),
                    verticalArrangement = Arrangement.spacedBy(crossAxisSpacing.dp),
                    userScrollEnabled = allowScroll,
                ) {
                    itemsIndexed(items) { index, item ->
                        val exprContext = createExprContext(item, index)
                        // Chaining layers the item scope onto the outer context, so children can
                        // read both the per-item and the enclosing variables.
                        val childPayload = payload.copyWithChainedContext(exprContext)
                        child?.Render(childPayload)
                    }
                }
            } else {
                // Here crossAxisCount fixes the columns; for example, 5 items with a count of 2
                // lay out as rows of 2, 2 and 1.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(crossAxisCount),
                    modifier = gridMod,
                    state = gridState,
                    contentPadding = PaddingValues(0.dp),
                    verticalArrangement = Arrangement.spacedBy(mainAxisSpacing.dp),
                    horizontalArrangement = Arrangement.spacedBy(crossAxisSpacing.dp),
                    userScrollEnabled = allowScroll,
                ) {
                    itemsIndexed(items) { index, item ->
                        val exprContext = createExprContext(item, index)
                        val childPayload = payload.copyWithChainedContext(exprContext)
                        child?.Render(childPayload)
                    }
                }
            }
        }
    }

    /**
     * Repetition depends only on whether dataSource is set, not on what it evaluates to.
     */
    private val shouldRepeatChild: Boolean
        get() = props.dataSource != null

    // Exposes the current item and index to child expressions, also under the grid's refName.
    private fun createExprContext(item: Any?, index: Int): DefaultScopeContext {
        val gridObj = mapOf(
            "currentItem" to item,
            "index" to index,
        )
        // With refName "grid", the variables are currentItem, index and grid mapped to
        // {currentItem, index}, so children can use either the bare names or the grid-qualified
        // ones.
        val variables = buildMap<String, Any?> {
            putAll(gridObj)
            refName?.let { put(it, gridObj) }
        }
        return DefaultScopeContext(variables = variables)
    }
}
