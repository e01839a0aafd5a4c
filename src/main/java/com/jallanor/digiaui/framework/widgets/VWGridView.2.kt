/*
 * Turns node data into a grid-view virtual node and lays items out in a grid with a fixed number
 * of columns. gridViewBuilder parses the props and gives the node a lambda that registers the
 * child groups later, with the node as receiver. FixedGrid splits the items into rows of
 * crossAxisCount and gives every cell an equal share of the row width.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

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
        initChildren = { registerAllChildern(data.childGroups, this, registry) },
        parentProps = data.parentProps,
    )
}

@Composable
fun FixedGrid(
    items: List<Any>,
    crossAxisCount: Int,
    child: @Composable (Any, Int) -> Unit,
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
