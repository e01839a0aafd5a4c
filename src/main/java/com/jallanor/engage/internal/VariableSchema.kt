package com.jallanor.engage.internal

/**
 * One variableSchema entry from the survey config: its name, declared type
 * and the value used when no runtime value is supplied.
 */
internal data class VariableSchema(
    val name: String,
    val type: String,
    val fallbackValue: String,
)
