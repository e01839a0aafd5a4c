/*
 * A scroll controller that the config can hold (in state, or passed to a list or grid as its
 * controller): the list or grid it is given to installs a listener that scrolls it, and a call to
 * scrollTo moves that list or grid to an item.
 */
package com.jallanor.digiaui.framework.datatype

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Scrolls the list or grid that last attached to it.
 */
class AdaptedScrollController {
    /** A scroll target: the item [index] and a pixel [offset] into it. */
    data class ScrollPosition(val index: Int, val offset: Int = 0)

    /** Scrolls the attached list or grid to a position; null while none is attached. */
    var refreshScrollListener: (suspend (ScrollPosition) -> Unit)? = null

    /** Makes this controller scroll the grid of [state]. */
    fun attach(state: LazyGridState) {
        refreshScrollListener = { state.animateScrollToItem(it.index, it.offset) }
    }

    /** Scrolls the attached list or grid to item [index], [offset] pixels into it. */
    suspend fun scrollTo(index: Int, offset: Int = 0) {
        refreshScrollListener?.invoke(ScrollPosition(index, offset))
    }
}
