/*
 * Parser of the app state declarations of one type.
 */
package com.jallanor.digiaui.framework.appstate

/**
 * Reads a declaration of its type from JSON.
 */
interface StateDescriptorParser<T> {
    /** The declaration [json] holds. */
    fun parse(json: Map<String, Any?>): StateDescriptor<T>
}
