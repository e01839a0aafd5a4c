/*
 * How an app marks the views a guide's steps point at: a Compose modifier and a View call, both
 * naming the anchor key that the guide step's `anchorKey` refers to.
 */
package com.jallanor.engage

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.ScreenRect
import com.jallanor.engage.internal.registerAnchor
import com.jallanor.engage.internal.unregisterAnchor
import kotlin.math.roundToInt

/**
 * Marks this composable as the guide anchor [key]; a guide step with that `anchorKey` points at it.
 *
 * ```kotlin
 * Button(onClick = {}, modifier = Modifier.jallanorAnchor("checkout_button")) { Text("Checkout") }
 * ```
 */
fun Modifier.jallanorAnchor(key: String): Modifier = composed {
    DisposableEffect(key) { onDispose { JallanorInstance.unregisterAnchor(key) } }
    onGloballyPositioned { coordinates ->
        val b = coordinates.boundsInWindow()
        JallanorInstance.registerAnchor(
            key,
            ScreenRect(b.left.roundToInt(), b.top.roundToInt(), b.width.roundToInt(), b.height.roundToInt()),
        )
    }
}

/**
 * Marks this view as the guide anchor [key], followed through layout and scrolling while it is
 * attached to a window.
 *
 * ```kotlin
 * findViewById<View>(R.id.checkout).jallanorAnchor("checkout_button")
 * ```
 */
fun View.jallanorAnchor(key: String) {
    val view = this
    val update = {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        JallanorInstance.registerAnchor(key, ScreenRect(location[0], location[1], view.width, view.height), view)
    }
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener(update)
    val scrollListener = ViewTreeObserver.OnScrollChangedListener(update)
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            if (v.isLaidOut) update()
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            JallanorInstance.unregisterAnchor(key)
        }
    }
    addOnAttachStateChangeListener(attachListener)
    if (isAttachedToWindow) attachListener.onViewAttachedToWindow(this)
}
