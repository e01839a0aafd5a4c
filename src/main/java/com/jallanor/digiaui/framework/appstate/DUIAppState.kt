/*
 * Holds the app-wide set of reactive state values, built from raw JSON descriptors and then read,
 * updated and observed by key through a lazily created singleton. init must run before any
 * accessor, otherwise the accessors throw. Calling init again disposes the previous values first.
 */
package com.jallanor.digiaui.framework.appstate

import com.jallanor.digiaui.framework.preferences.PreferencesStore
import kotlinx.coroutines.flow.StateFlow

internal class DUIAppState private constructor() {
    private val values = mutableMapOf<String, ReactiveValue<Any?>>()
    private var isInitialized = false

    suspend fun init(rawValues: List<Any?>) {
        // Clearing first keeps keys from a previous configuration, or from an init that failed
        // partway, from tripping the duplicate check.
        dispose()

        val descriptors =
            rawValues.map {
                StateDescriptorFactory().fromJson(
                    @Suppress("UNCHECKED_CAST")
                    (it as Map<String, Any?>)
                )
            }

        val prefs = PreferencesStore.instance.prefs
        val factory = DefaultReactiveValueFactory()

        // A repeated key aborts init partway through: values created so far stay in the map until
        // the next init, and isInitialized remains false.
        descriptors.forEach { descriptor ->
            if (values.containsKey(descriptor.key)) {
                throw IllegalStateException("Duplicate state key: ${descriptor.key}")
            }
            @Suppress("UNCHECKED_CAST")
            val reactive = factory.create(descriptor, prefs) as ReactiveValue<Any?>
            values[descriptor.key] = reactive
        }

        isInitialized = true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String): ReactiveValue<T> {
        ensureInitialized()
        val value = values[key] ?: throw IllegalStateException("State key \"$key\" not found")
        return try {
            value as ReactiveValue<T>
        } catch (_: ClassCastException) {
            throw IllegalStateException("Type mismatch for key \"$key\"")
        }
    }

    fun <T : Any> getValue(key: String): T = get<T>(key).value

    fun <T : Any> update(
        key: String,
        newValue: T,
    ): Boolean = get<T>(key).update(newValue)

    fun <T : Any> stream(key: String): StateFlow<T?> = get<T>(key).flow

    fun all(): Map<String, ReactiveValue<Any?>> {
        // Returns a copy of the map, so callers cannot add or remove keys, though the
        // ReactiveValue objects themselves are shared.
        return values.toMap()
    }

    fun dispose() {
        values.clear()
        isInitialized = false
    }

    private fun ensureInitialized() {
        if (!isInitialized) throw IllegalStateException("DUIAppState must be initialized before use")
    }

    companion object {
        val instance: DUIAppState by lazy { DUIAppState() }
    }
}
