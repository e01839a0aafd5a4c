package com.jallanor.engage.internal

import org.json.JSONObject

/**
 * One variableSchema entry from the survey config: its name, declared type
 * and the value used when no runtime value is supplied.
 */
internal data class VariableSchema(
    val name: String,
    val type: String,
    val fallbackValue: String,
)

internal fun normalizeVariable(entry: JSONObject): VariableSchema? {
    val name = entry.optString("name")
    // Entries without a usable name are dropped by returning null.
    if (name.isBlank()) return null
    val type = entry.optString("type").ifBlank { "string" }
    // A blank fallbackValue falls back to sampleValue, or an empty string.
    val fallback = entry.optString("fallbackValue")
        .ifBlank { entry.optString("sampleValue", "") }
    return VariableSchema(name = name, type = type, fallbackValue = fallback)
}
