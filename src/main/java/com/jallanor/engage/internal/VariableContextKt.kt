@file:JvmName("VariableContextKt")

package com.jallanor.engage.internal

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
