/*
 * Fills campaign variables into texts: each `{{name}}` (spaces inside the braces allowed) becomes
 * the variable's value. A name the context does not hold is left as written.
 */
package com.jallanor.engage.internal

private val placeholder = Regex("""\{\{\s*([A-Za-z0-9_.\-]+)\s*\}\}""")

/** This text with each `{{name}}` replaced by its value in [context]; unchanged when [context] is null. */
internal fun String.interpolate(context: VariableContext?): String {
    if (context == null || !contains("{{")) return this
    return placeholder.replace(this) { match -> context.values[match.groupValues[1]] ?: match.value }
}

/** The plain-function form of [String.interpolate], used by the renderers. */
@JvmName("interpolateText")
internal fun interpolate(text: String, vars: VariableContext?): String = text.interpolate(vars)
