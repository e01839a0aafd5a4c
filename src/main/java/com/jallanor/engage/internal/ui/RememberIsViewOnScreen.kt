/*
 * Whether the view that hosts a composable is shown on screen, followed through layout and scroll
 * changes; inline carousels only auto-play and report item views while it is.
 */
package com.jallanor.engage.internal.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/** True while the hosting view is shown and some part of it lies within the window. */
@Composable
internal fun rememberIsViewOnScreen(): State<Boolean> {
    val view = LocalView.current
    val rect = remember { Rect() }
    // Starts from the view's present state, so a carousel shown on screen counts its first item as seen.
    val onScreen = remember { mutableStateOf(view.isShown && view.getGlobalVisibleRect(rect)) }
    DisposableEffect(view) {
        val check = { onScreen.value = view.isShown && view.getGlobalVisibleRect(rect) }
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener(check)
        val scrollListener = ViewTreeObserver.OnScrollChangedListener(check)
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        check()
        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            view.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }
    return onScreen
}
