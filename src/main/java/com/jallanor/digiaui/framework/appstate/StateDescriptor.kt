/*
 * A parsed app state declaration of the DSL config: key, initial value, whether it is persisted,
 * how its stored text is read and written, its type name and its stream name.
 */
package com.jallanor.digiaui.framework.appstate

/**
 * Declaration of one app state value.
 */
class StateDescriptor<T>(
    val key: String,
    val initialValue: T,
    val shouldPersist: Boolean,
    /** Turns a stored or declared value into a value of the type. */
    val deserialize: (Any?) -> T,
    /** Turns a value into the text that is stored. */
    val serialize: (T) -> String,
    /** Type name: number, string, bool, json or list. */
    val description: String,
    val streamName: String,
)
