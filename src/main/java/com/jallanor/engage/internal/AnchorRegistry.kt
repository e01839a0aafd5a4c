package com.jallanor.engage.internal

import android.view.View
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe registry for UI view anchor points.
 *
 * Backed by [ConcurrentHashMap].
 */
internal class AnchorRegistry {

    /**
     * Keys are anchor names; values keep only a weak view reference so registration never keeps a
     * detached view alive.
     */
    private val anchors = ConcurrentHashMap<String, AnchorEntry>()

    /**
     * Register or update an anchor by key using a known [ScreenRect].
     */
    fun register(key: String, rect: ScreenRect) {
        // The check and the write are separate steps, not one atomic update, so concurrent
        // registers for one key may interleave.
        anchors[key]?.let { existing ->
            anchors[key] = existing.copy(rect = rect)
        } ?: run {
            // Without a view, findView returns a reference whose get() is null.
            anchors[key] = AnchorEntry(rect = rect, viewRef = WeakReference(null))
        }
    }

    /**
     * Register an anchor with both a [ScreenRect] and a [View] reference.
     */
    fun registerWithView(key: String, rect: ScreenRect, view: View) {
        // Replaces any existing entry, including its previous view reference.
        anchors[key] = AnchorEntry(rect = rect, viewRef = WeakReference(view))
    }

    /**
     * Unregister an anchor.
     */
    fun unregister(key: String) {
        anchors.remove(key)
    }

    /**
     * Find anchor by key. Returns null if not registered.
     */
    fun find(key: String): ScreenRect? = anchors[key]?.rect

    /**
     * Get live view by key.
     */
    fun findView(key: String): WeakReference<View>? = anchors[key]?.viewRef
}
