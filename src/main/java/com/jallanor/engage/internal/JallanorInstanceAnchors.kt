/*
 * Keeps the anchors that guide steps point at: the public anchor calls land here, and each change
 * bumps anchorVersion so the guide looks its anchor up again.
 */
package com.jallanor.engage.internal

import android.view.View
import kotlinx.coroutines.flow.update

/** Records that the anchor [key] lies at [rect] (window pixels), with its [view] when it is a View. */
internal fun JallanorInstance.registerAnchor(key: String, rect: ScreenRect, view: View? = null) {
    // Layout passes repeat the same bounds; only a real change should recompose the guide.
    if (anchorRegistry.find(key) == rect && anchorRegistry.findView(key)?.get() === view) return
    if (view == null) anchorRegistry.register(key, rect) else anchorRegistry.registerWithView(key, rect, view)
    anchorVersion.update { it + 1 }
}

/** Forgets the anchor [key], e.g. when its view leaves the screen. */
internal fun JallanorInstance.unregisterAnchor(key: String) {
    anchorRegistry.unregister(key)
    anchorVersion.update { it + 1 }
}
