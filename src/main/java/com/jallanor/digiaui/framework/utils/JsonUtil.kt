/*
 * JSON-like value helpers: valueFor resolves a dotted key path through nested maps (null when an
 * intermediate value is missing or is not a map), JsonUtil.tryKeys reads the first of several
 * alternative keys, and _toJsonLike / _toList convert a value to a map or a list for the typed
 * conversions of ExprOr and its kin.
 */
package com.jallanor.digiaui.framework.utils

// Resolves a dot-separated key path through nested maps.
fun Map<String, Any?>.valueFor(keyPath: String): Any? {
        var value: Any?

        val keysSplit = keyPath.split('.').toMutableList()
        val thisKey = keysSplit.removeAt(0)
        value = this[thisKey]

        value = if (keysSplit.isEmpty()) {
            value
        } else if (value is Map<*, *>) {
            (value as Map<String, Any?>).valueFor(keysSplit.joinToString("."))
        } else {
            null
        }

        return value
    }

/** Reads JSON maps whose keys have several accepted spellings. */
object JsonUtil {
    /** Value of the first of [keys] present in [json], or null when none is. */
    fun tryKeys(json: Map<String, Any?>, keys: List<String>): Any? =
        keys.firstOrNull { json.containsKey(it) }?.let { json[it] }
}

/** [value] as a map with string keys when it is a map; otherwise null. */
fun _toJsonLike(value: Any?): Map<String, Any?>? =
    (value as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v }

/** [value] as a list when it is an iterable or an array; otherwise null. */
fun _toList(value: Any?): List<Any?>? = when (value) {
    is Iterable<*> -> value.toList()
    is Array<*> -> value.toList()
    else -> null
}
