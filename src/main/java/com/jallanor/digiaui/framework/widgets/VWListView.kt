/*
 * Renders a list that repeats its single child once for each element of a data source taken from
 * props, giving each copy its element and index through an expression context. Render chooses one
 * of two paths. With shrinkWrap set, every item is composed at once in a Row or Column. Otherwise
 * a LazyRow or LazyColumn is used, and that path alone handles list state, the scroll controller
 * and the initial scroll position. resolve and convert turn a prop that may be a literal or an
 * expression string into a typed value, giving null on any failure. listViewBuilder makes the
 * node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualCompositeNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.datatype.AdaptedScrollController
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.hasExpression
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

class VWListView(
    refName: String? = null,
    commonProps: CommonProps? = null,
    props: ListViewProps,
    parent: VirtualNode? = null,
    slots: ((VirtualCompositeNode<ListViewProps>) -> Map<String, List<VirtualNode>>)? = null,
    parentProps: Props? = null,
) : VirtualCompositeNode<ListViewProps>(
    props = props,
    commonProps = commonProps,
    parent = parent,
    refName = refName,
    parentProps = parentProps,
    slots = slots,
) {
    /**
     * Only the presence of the dataSource prop is checked here. Its value can still resolve to
     * null later, which renders a list with no items.
     */
    private fun shouldRepeatChild(): Boolean = props.dataSource != null

    @Composable
    override fun Render(payload: RenderPayload) {
        // With no child or no data source, Empty is rendered instead of a list container.
        if (child == null || !shouldRepeatChild()) {
            Empty()
            return
        }

        val dataSource = resolve<List<Any?>>(props.dataSource, payload)

        // A null or failed resolution becomes an empty list, so the container still renders, just
        // with no children.
        val items = dataSource ?: emptyList()
        val reverse = props.reverse ?: false
        val scrollDirection = toScrollDirection(props.scrollDirection)
        val shrinkWrap = props.shrinkWrap ?: false

        // This path keeps no scroll state, so scrollController and initialScrollPosition have no
        // effect when shrinkWrap is true.
        if (shrinkWrap) {
            val baseModifier = buildModifier(Modifier, payload)

            val itemsToRender = if (reverse) items.reversed() else items

            when (scrollDirection) {
                ScrollDirection.HORIZONTAL -> {
                    Row(
                        modifier = baseModifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        itemsToRender.forEachIndexed { index, item ->
                            val actualIndex = if (reverse) items.size - 1 - index else index
                            val itemPayload = payload.copyWithChainedContext(
                                createExprContext(item, actualIndex)
                            )
                            child?.ToWidget(itemPayload)
                        }
                    }
                }

                ScrollDirection.VERTICAL -> {
                    Column(
                        modifier = baseModifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        itemsToRender.forEachIndexed { index, item ->
                            val actualIndex = if (reverse) items.size - 1 - index else index
                            val itemPayload = payload.copyWithChainedContext(
                                createExprContext(item, actualIndex)
                            )
                            child?.ToWidget(itemPayload)
                        }
                    }
                }
            }

        } else {
            // The list state is remembered across recompositions and shared by the controller
            // listener, the initial scroll and the lazy container.
            val listState: LazyListState = rememberLazyListState()
            val scrollController: AdaptedScrollController? =
                resolve<AdaptedScrollController>(props.scrollController, payload)

            // Keyed on controller and state, so a newly resolved controller gets the listener
            // assigned again. The listener animates to position.index with position.offset.
            LaunchedEffect(scrollController, listState) {
                if (scrollController != null) {
                    scrollController.refreshScrollListener = { position ->
                        listState.animateScrollToItem(position.index, position.offset)
                    }
                }
            }

            props.initialScrollPosition?.let { initialPosition ->
                LaunchedEffect(initialPosition) {
                    // The string is read as 1-based, so "3" scrolls to index 2. A non-numeric
                    // value exits early, and out-of-range targets such as "0" giving -1 are
                    // ignored. Because the effect is keyed only on the string, a change in items
                    // does not run it again.
                    val targetIndex = (initialPosition.toIntOrNull() ?: return@LaunchedEffect) - 1
                    if (targetIndex in items.indices) {
                        listState.scrollToItem(targetIndex)
                    }
                }
            }

            // fillMaxWidth is applied after the modifiers built from the common props.
            val listModifier = buildModifier(Modifier, payload).fillMaxWidth()

            when (scrollDirection) {
                ScrollDirection.HORIZONTAL -> {
                    // reverseLayout only flips the display order, and each item keeps its data
                    // index. The shrinkWrap path gets the same result by reversing the list
                    // itself.
                    LazyRow(
                        modifier = listModifier,
                        state = listState,
                        reverseLayout = reverse,
                    ) {
                        itemsIndexed(items) { index, item ->
                            val exprContext = createExprContext(item, index)
                            val itemPayload = payload.copyWithChainedContext(exprContext)
                            child?.ToWidget(itemPayload)
                        }
                    }
                }

                ScrollDirection.VERTICAL -> {
                    LazyColumn(
                        modifier = listModifier,
                        state = listState,
                        reverseLayout = reverse,
                    ) {
                        itemsIndexed(items) { index, item ->
                            val exprContext = createExprContext(item, index)
                            val itemPayload = payload.copyWithChainedContext(exprContext)
                            child?.ToWidget(itemPayload)
                        }
                    }
                }
            }
        }
    }

    // Evaluates an expression (or takes a literal value) in the payload's context and converts it to T.
    private inline fun <reified T> resolve(expression: Any?, payload: RenderPayload): T? {
        // Expressions are evaluated against the payload's existing context chain, with nothing
        // added.
        val scopeContext = payload.chainExprContext(null)
        return try {
            when {
                expression == null -> null
                // Non-expression values are converted directly. An expression that is not a String
                // fails the cast, and the catch below turns that into null.
                !hasExpression(expression) -> convert<T>(expression)
                else -> Expression.eval(expression as String, scopeContext)?.let { convert<T>(it) }
            }
        } catch (e: Exception) {
            // Any exception from evaluation or conversion is printed and swallowed, so callers
            // only ever see null.
            e.printStackTrace()
            null
        }
    }

    private inline fun <reified T> convert(value: Any?): T? {
        if (value == null) return null
        // A value already of type T is returned unchanged. Only other values reach conversion by
        // target class.
        if (value is T) return value
        // Erasure makes List<Any?> match List::class here. Types outside this table, such as
        // AdaptedScrollController when the value is not already one, are logged and give null.
        val converted: Any? = when (T::class) {
            String::class -> value.toString()
            Int::class -> NumUtil.toInt(value)
            Double::class -> NumUtil.toDouble(value)
            Float::class -> NumUtil.toFloat(value)
            Boolean::class -> NumUtil.toBool(value)
            Number::class -> NumUtil.toNum(value)
            Map::class -> _toJsonLike(value)
            List::class -> _toList(value)
            else -> {
                Logger.error(
                    "CastError when trying to cast $value to ${T::class}",
                    "ObjectUtil",
                    TypeCastException(),
                )
                null
            }
        }
        return converted as T?
    }

    private fun toScrollDirection(value: String?): ScrollDirection {
        // Matching ignores case, and null or any unknown string falls back to vertical.
        return when (value?.lowercase()) {
            "horizontal" -> ScrollDirection.HORIZONTAL
            "vertical" -> ScrollDirection.VERTICAL
            else -> ScrollDirection.VERTICAL
        }

    }

    /**
     * Builds a fresh context for each item, holding currentItem and index for the child's
     * expressions.
     */
    private fun createExprContext(item: Any?, index: Int): DefaultScopeContext {
        val itemMap = mapOf(
            "currentItem" to item,
            "index" to index,
        )

        val variables = buildMap {
            putAll(itemMap)
            // When refName is set, the same map is also stored under that name, so the item and
            // index can be read through the name as well as directly.
            refName?.let { name -> put(name, itemMap) }
        }

        return DefaultScopeContext(variables = variables)
    }
}

/** Builds a [VWListView] from its node data; its row template is in group "child". */
fun listViewBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWListView(
        refName = data.refName,
        commonProps = data.commonProps,
        props = ListViewProps.fromJson(data.props.value),
        parent = parent,
        slots = { self -> registerAllChildern(data.childGroups, self, registry) },
        parentProps = data.parentProps,
    )
