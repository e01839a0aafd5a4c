/*
 * Recurses one segment at a time, returning null when an intermediate value is missing or is not a
 * map.
 */
package com.jallanor.digiaui.framework.utils

// Resolves a dot-separated key path through nested maps.
fun Map<String, Any>.valueFor(keyPath: String): Any? {
        var value: Any?

        val keysSplit = keyPath.split('.').toMutableList()
        val thisKey = keysSplit.removeAt(0)
        value = this[thisKey]

        value = if (keysSplit.isEmpty()) {
            value
        } else if (value is Map<*, *>) {
            (value as Map<String, Any>).valueFor(keysSplit.joinToString("."))
        } else {
            null
        }

        return value
    }
