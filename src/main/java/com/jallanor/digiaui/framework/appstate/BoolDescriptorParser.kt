/*
 * Builds a bool state descriptor from JSON, coercing both the initial value and stored values to
 * Boolean; "name" and "streamName" must be strings or parsing throws.
 */
package com.jallanor.digiaui.framework.appstate

internal class BoolDescriptorParser : StateDescriptorParser<Boolean> {
    override fun parse(json: Map<String, Any?>): StateDescriptor<Boolean> =
        StateDescriptor(
            key = json["name"] as String,
            initialValue = parseBool(json["value"]),
            shouldPersist = (json["shouldPersist"] as? Boolean) ?: false,
            deserialize = { parseBool(it) },
            serialize = { it.toString() },
            description = "bool",
            streamName = json["streamName"] as String,
        )

    /**
     * Strings are true only for "true" ignoring case, numbers are true when their Int truncation
     * is nonzero (0.5 gives false), and anything else, including null, is false.
     */
    private fun parseBool(value: Any?): Boolean =
        when (value) {
            is Boolean -> value
            is String -> value.toBoolean()
            is Number -> value.toInt() != 0
            else -> false
        }
}
