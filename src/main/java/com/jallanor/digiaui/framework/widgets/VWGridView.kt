/*
 * Renders a data-bound node as a grid, repeating its single child once per item evaluated from the
 * data source. Each cell renders the child with a payload whose context adds the current item and
 * its index. When shrinkWrap is set, the cells go into a FixedGrid. Otherwise they go into a lazy
 * vertical or horizontal grid whose remembered state is attached to an optional scroll controller.
 * Without a data source or a child, the node renders Empty. gridViewBuilder makes the node from
 * its config, and FixedGrid splits the items into rows of crossAxisCount cells of equal width.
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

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
        // The child is never rendered outside an item scope: with no dataSource or no child,
        // nothing but Empty is drawn.
        if (child == null || !shouldRepeatChild) {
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
        // scrollDirection and allowScroll are not used; as in the vertical grid, mainAxisSpacing
        // separates rows and crossAxisSpacing separates cells in a row.
        if (shrinkWrap) {
            val mod = buildModifier(Modifier, payload)
            FixedGrid(
                items = items,
                crossAxisCount = crossAxisCount,
                child = { item, index ->
                    val exprContext = createExprContext(item, index)
                    val childPayload = payload.copyWithChainedContext(exprContext)
                    child?.ToWidget(childPayload)
                },
                modifier = mod,
                mainAxisSpacing = mainAxisSpacing.dp,
                crossAxisSpacing = crossAxisSpacing.dp,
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
                        child?.ToWidget(childPayload)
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
                        child?.ToWidget(childPayload)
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
        val itemMap = mapOf(
            "currentItem" to item,
            "index" to index,
        )
        // With refName "grid", the variables are currentItem, index and grid mapped to
        // {currentItem, index}, so children can use either the bare names or the grid-qualified
        // ones.
        val variables = buildMap<String, Any?> {
            putAll(itemMap)
            refName?.let { put(it, itemMap) }
        }
        return DefaultScopeContext(variables = variables)
    }
}

/** Builds a [VWGridView] from its node data; its cell template is in group "child". */
fun gridViewBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode {
    val props = GridViewProps.fromJson(data.props.value)
    return VWGridView(
        refName = data.refName,
        commonProps = data.commonProps,
        props = props,
        parent = parent,
        slots = { registerAllChildern(data.childGroups, it, registry) },
        parentProps = data.parentProps,
    )
}

@Composable
fun FixedGrid(
    items: List<Any?>,
    crossAxisCount: Int,
    child: @Composable (Any?, Int) -> Unit,
    modifier: Modifier = Modifier,
    mainAxisSpacing: Dp = 0.dp,
    crossAxisSpacing: Dp = 0.dp,
) {
    // Rows are rebuilt only when items or crossAxisCount change. chunked throws if crossAxisCount
    // is not positive. For example, 7 items with a count of 3 give rows of 3, 3 and 1.
    val rows = remember(items, crossAxisCount) { items.chunked(crossAxisCount) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(mainAxisSpacing),
    ) {
        // Each Row fills the column's width, so the cell weights split that width.
        rows.forEachIndexed { rowIndex, rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(crossAxisSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                // The flat index is rebuilt from row and column, so child sees the item's position
                // in the original list. Row 2, column 1 with a count of 3 gives index 7.
                rowItems.forEachIndexed { colIndex, item ->

                    val index = rowIndex * crossAxisCount + colIndex

                    // A weight of 1 gives each cell an equal share of the row width that remains
                    // after the spacing gaps.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        child(item, index)
                    }
                }

                // Pad a short last row so every cell keeps the same width
                repeat(crossAxisCount - rowItems.size) {
                    // Spacers take part in spacedBy too, so the padded cells match the real cells.
                    // A last row of 1 item with a count of 3 gets 2 spacers, and full rows get
                    // none.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
