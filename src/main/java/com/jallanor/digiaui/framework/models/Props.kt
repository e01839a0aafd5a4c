/*
 * Wraps a property map and reads typed values by key path: every getter resolves the path through
 * get and valueFor, then casts or converts the result, giving null for a null path or a value of
 * another type.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils.valueFor

class Props(val value: Map<String, Any?>) {

    operator fun get(keyPath: String?): Any? {
        // A null path returns null at once, so callers can pass optional paths straight through.
        if (keyPath == null) return null
        return value.valueFor(keyPath)
    }

    fun getString(keyPath: String): String? {
        return get(keyPath) as? String
    }

    fun getInt(keyPath: String): Int? {
        return NumUtil.toInt(get(keyPath))
    }

    fun getDouble(keyPath: String): Double? {
        return NumUtil.toDouble(get(keyPath))
    }

    fun getBool(keyPath: String): Boolean? {
        return NumUtil.toBool(get(keyPath))
    }

    fun getMap(keyPath: String): Map<String, Any?>? {
        // The cast checks only that the value is a Map; its key and value types are not verified.
        @Suppress("UNCHECKED_CAST")
        return get(keyPath) as? Map<String, Any?>
    }

    fun getList(keyPath: String): List<Any?>? {
        return get(keyPath) as? List<Any?>
    }

    /**
     * Gives null, not an empty Props, when the path does not hold a map.
     */
    fun toProps(keyPath: String): Props? {
        return getMap(keyPath)?.let { Props(it) }
    }

    fun isEmpty(): Boolean = value.isEmpty()

    fun isNotEmpty(): Boolean = value.isNotEmpty()

    companion object {
        fun empty(): Props = Props(emptyMap())
    }
}
