/*
 * Holds a request timeout in milliseconds and a map of headers meant to be applied by default.
 */
package com.jallanor.digiaui.network

data class NetworkConfiguration(
    val timeoutInMs: Int,
    val defaultHeaders: Map<String, Any?>,
) {
    companion object {
        /**
         * Null or omitted arguments become an empty header map and a 30000 ms timeout.
         */
        fun withDefaults(
            defaultHeaders: Map<String, Any?>? = null,
            timeoutInMs: Int? = null,
        ): NetworkConfiguration =
            NetworkConfiguration(
                defaultHeaders = defaultHeaders ?: emptyMap(),
                timeoutInMs = timeoutInMs ?: 30000,
            )
    }
}
