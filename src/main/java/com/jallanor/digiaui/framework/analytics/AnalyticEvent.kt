/*
 * Named analytics event with an optional payload, convertible to and from a map with "name" and
 * "payload" keys.
 */
package com.jallanor.digiaui.framework.analytics

data class AnalyticEvent(
    val name: String,
    val payload: Map<String, Any?>? = null,
) {
    fun toJson(): Map<String, Any?> {
        return mapOf(
            "name" to name,
            "payload" to payload
        )
    }
    companion object {
        /**
         * Throws if "name" is missing or not a String; a payload that is not a map becomes null.
         */
        fun fromJson(json: Map<String, Any?>): AnalyticEvent {
            @Suppress("UNCHECKED_CAST")
            return AnalyticEvent(
                name = json["name"] as String,
                payload = json["payload"] as? Map<String, Any?>
            )
        }
    }
}
