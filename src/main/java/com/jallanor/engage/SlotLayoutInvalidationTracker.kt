/*
 * Decides whether a slot needs a relayout by comparing each content value with the previous one
 * using equality.
 */
package com.jallanor.engage

internal class SlotLayoutInvalidationTracker {
    private var initialized = false
    private var previousContent: Any? = null

    fun shouldRequestLayout(content: Any?): Boolean {
        if (!initialized) {
            initialized = true
            previousContent = content
            // On the first call the value is recorded, and a change is reported only if the value
            // is non-null.
            return content != null
        }
        if (previousContent == content) {
            return false
        }
        previousContent = content
        return true
    }
}
