/*
 * Describes one request: its URL, method (GET unless given), headers, query parameters, body and
 * extras.
 */
package com.jallanor.digiaui.network

data class RequestOptions(
    val url: String,
    val method: String = "GET",
    val headers: Map<String, String>? = null,
    val queryParameters: Map<String, Any?>? = null,
    val data: Any? = null,
    val extra: Map<String, Any?>? = null,
)
