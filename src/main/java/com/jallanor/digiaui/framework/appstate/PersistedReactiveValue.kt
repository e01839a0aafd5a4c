/*
 * An app state value kept in SharedPreferences: it starts from the stored text when there is one
 * (deserialized) and stores every change (serialized), so it survives a restart of the app.
 */
package com.jallanor.digiaui.framework.appstate

import android.content.SharedPreferences

/**
 * A [ReactiveValue] stored in [prefs] under [key].
 */
class PersistedReactiveValue<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    initialValue: T,
    deserialize: (Any?) -> T,
    private val serialize: (T) -> String,
    streamName: String,
) : ReactiveValue<T>(prefs.getString(key, null)?.let(deserialize) ?: initialValue, streamName) {
    override fun update(newValue: T): Boolean =
        super.update(newValue).also { changed -> if (changed) prefs.edit().putString(key, serialize(newValue)).apply() }
}
