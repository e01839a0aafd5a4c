package com.jallanor.engage.internal

/**
 * Resolved survey variables.
 *
 * [values] maps each declared variable name to its resolved value.
 * [types] carries each variable's declared type.
 */
internal data class VariableContext(
    val values: Map<String, String>,
    val types: Map<String, String>,
) {
    companion object {
        /**
         * Shared instance with no variables or types, usable where nothing was resolved.
         */
        val empty = VariableContext(emptyMap(), emptyMap())
    }
}
