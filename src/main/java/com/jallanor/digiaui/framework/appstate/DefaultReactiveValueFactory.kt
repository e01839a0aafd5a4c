/*
 * Turns a parsed state descriptor into a ReactiveValue, choosing the value type from the
 * descriptor's description string and the storage kind from its shouldPersist flag.
 */
package com.jallanor.digiaui.framework.appstate

import android.content.SharedPreferences

internal class DefaultReactiveValueFactory : ReactiveValueFactory {
    @Suppress("UNCHECKED_CAST")
    override fun create(descriptor: StateDescriptor<*>, prefs: SharedPreferences): ReactiveValue<*> {
        // Any description other than number, string, bool, json or list throws
        // IllegalStateException through error().
        return when (descriptor.description) {
            "number" -> createTyped<Number>(descriptor, prefs)
            "string" -> createTyped<String>(descriptor, prefs)
            "bool" -> createTyped<Boolean>(descriptor, prefs)
            "json" -> createTyped<Map<String, Any?>>(descriptor, prefs)
            "list" -> createTyped<List<Any?>>(descriptor, prefs)
            else -> error("Unsupported type for key: ${descriptor.key}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> createTyped(descriptor: StateDescriptor<*>, prefs: SharedPreferences): ReactiveValue<T> {
        // Unchecked cast: the type argument fixes only the compile-time type, and nothing is
        // checked at runtime.
        val typed = descriptor as StateDescriptor<T>
        // Persisted values receive the prefs and the descriptor's serialize and deserialize
        // functions; plain values receive only the initial value and stream name.
        return if (typed.shouldPersist) {
            PersistedReactiveValue(
                prefs = prefs,
                key = typed.key,
                initialValue = typed.initialValue,
                deserialize = typed.deserialize,
                serialize = typed.serialize,
                streamName = typed.streamName,
            )
        } else {
            ReactiveValue(
                initialValue = typed.initialValue,
                streamName = typed.streamName,
            )
        }
    }
}
