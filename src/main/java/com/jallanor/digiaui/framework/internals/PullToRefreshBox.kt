/*
 * Pull-to-refresh over Material 3's: pulling the content down past a threshold calls onRefresh,
 * and a spinner in the given colours and stroke shows the pull and, while refreshing, the work.
 */
package com.jallanor.digiaui.framework.internals

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefreshIndicator
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material3.pulltorefresh.PullToRefreshBox as MaterialPullToRefreshBox

/**
 * Shows [content] with pull-to-refresh.
 *
 * @param displacement how far below the top edge the spinner starts
 * @param indicatorPadding how far it is pulled to trigger, and where it rests while refreshing
 * @param revealWhenRefreshing whether the spinner shows while [isRefreshing]
 * @param trigger the config's trigger mode; Material's pull always starts at the top edge, so
 *   every mode behaves as "onEdge"
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    indicatorColor: Color = Color.Unspecified,
    backgroundColor: Color = Color.Unspecified,
    displacement: Dp = 0.dp,
    indicatorPadding: Dp = PullToRefreshDefaults.PositionalThreshold,
    strokeWidth: Dp = 2.dp,
    revealWhenRefreshing: Boolean = true,
    @Suppress("UNUSED_PARAMETER") trigger: String? = null,
    content: @Composable () -> Unit,
) {
    val state = rememberPullToRefreshState()
    val showRefreshing = isRefreshing && revealWhenRefreshing
    val color = indicatorColor.takeOrElse { PullToRefreshDefaults.indicatorColor }
    MaterialPullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = state,
        indicator = {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = displacement)
                    .pullToRefreshIndicator(
                        state = state,
                        isRefreshing = showRefreshing,
                        threshold = indicatorPadding,
                        containerColor = backgroundColor.takeOrElse { PullToRefreshDefaults.containerColor },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                val spinner = Modifier.size(20.dp)
                if (showRefreshing) {
                    CircularProgressIndicator(spinner, color = color, strokeWidth = strokeWidth)
                } else {
                    CircularProgressIndicator({ state.distanceFraction }, spinner, color = color, strokeWidth = strokeWidth)
                }
            }
        },
    ) { content() }
}
