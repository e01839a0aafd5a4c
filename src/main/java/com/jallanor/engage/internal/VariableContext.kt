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

// Resolves each declared variable from the CEP variables, falling back to the
// schema's fallback value when the CEP value is missing or empty.
internal fun buildVariableContext(
    schemas: List<VariableSchema>,
    cepVars: Map<String, String>?,
): VariableContext {
    // Linked maps keep variables in schema order; a repeated name keeps its first position but its
    // last value.
    val values = LinkedHashMap<String, String>()
    val types = LinkedHashMap<String, String>()
    for (schema in schemas) {
        val cepVal = cepVars?.get(schema.name)
        // An empty CEP string counts as missing, so the fallback value wins.
        values[schema.name] = if (cepVal.isNullOrEmpty()) schema.fallbackValue else cepVal
        types[schema.name] = schema.type
    }
    return VariableContext(values, types)
}
