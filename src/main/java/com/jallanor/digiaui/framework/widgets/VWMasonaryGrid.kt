/*
 * Renders a data-driven masonry grid: when a child template and a data source both exist, the
 * source is evaluated to a list and the child is rendered once per entry in a fixed-column
 * LazyVerticalStaggeredGrid. Each entry gets its own chained expression scope exposing currentItem
 * and index. Optional layout props fall back to defaults and map to spacing, width and whether the
 * user can scroll. masonaryGridBuilder makes the node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.datatype.AdaptedScrollController
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern

class VWMasonaryGrid(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: MasonaryGridProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<MasonaryGridProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null
) : VirtualCompositeNode<MasonaryGridProps>(props, commonProps, parent, refName, parentProps, slots) {

    /**
     * Whether the child is repeated as a template for each item of the data source.
     */
    private val shouldRepeatChild: Boolean
        get() = props.dataSource != null

    @Composable
    override fun Render(payload: RenderPayload) {

        // With no child template or no data source there is nothing to repeat, so an empty node is
        // rendered instead.
        if (child == null || !shouldRepeatChild) {
            Empty()
            return
        }

        // Evaluate dataSource, default to empty list if it does not resolve
        val dataItems = payload.eval<List<Any?>>(props.dataSource) ?: emptyList()

        // Unset shrinkWrap means the grid fills the width, and unset allowScroll leaves user
        // scrolling on.
        val shrinkWrap = props.shrinkWrap ?: false
        val allowScroll = props.allowScroll ?: true

        // The cross-axis count becomes a fixed column count; main-axis spacing separates items
        // vertically and cross-axis spacing separates columns.
        val crossAxisCount = props.crossAxisCount
        val crossAxisSpacing = props.crossAxisSpacing.dp
        val mainAxisSpacing = props.mainAxisSpacing.dp

        // The remembered state keeps the scroll position across recompositions.
        val lazyGridState: LazyStaggeredGridState = rememberLazyStaggeredGridState()

        val scrollController = payload.eval<AdaptedScrollController>(props.controller)

        // With shrinkWrap the grid gets no width modifier; otherwise it fills the available width.
        val modifier = buildModifier(if (shrinkWrap) Modifier else Modifier.fillMaxWidth(), payload)

        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(crossAxisCount),
            modifier = modifier,
            state = lazyGridState,
            verticalItemSpacing = mainAxisSpacing,
            horizontalArrangement = Arrangement.spacedBy(crossAxisSpacing),
            userScrollEnabled = allowScroll
        ) {
            // Every entry renders the same child with its own scope chained onto the payload, so
            // the third entry sees index 2.
            itemsIndexed(dataItems) { index, itemData ->
                child?.ToWidget(payload.copyWithChainedContext(createExprContext(itemData, index)))
            }
        }
    }

    /**
     * Creates expression context for the grid item using DefaultScopeContext.
     */
    private fun createExprContext(item: Any?, index: Int): DefaultScopeContext {
        val data = mapOf(
            "currentItem" to item,
            "index" to index,
        )
        // currentItem and index are exposed directly, and when refName is set the same map is also
        // stored under that name.
        val variables = mutableMapOf<String, Any?>().apply {
            putAll(data)
            refName?.let { put(it, data) }
        }
        return DefaultScopeContext(variables = variables)
    }
}

/** Builds a [VWMasonaryGrid] from its node data; its tile template is in group "child". */
fun masonaryGridBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWMasonaryGrid(
        refName = data.refName,
        commonProps = data.commonProps,
        props = MasonaryGridProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps,
    )
