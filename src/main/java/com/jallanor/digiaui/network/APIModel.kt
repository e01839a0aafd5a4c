/*
 * One REST API of the DSL config (its "apis" map, by id): URL, method, headers and body, whose texts
 * may hold ${...} expressions over the API's variables, and the variables with their defaults.
 */
package com.jallanor.digiaui.network

import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * API [id]: a [method] request to [url] (absolute, or a path on the config server).
 */
data class APIModel(
    val id: String,
    val url: String,
    val method: String = "GET",
    val headers: Map<String, Any?>? = null,
    val body: Any? = null,
    val variables: Map<String, Variable>? = null,
) {
    /** A variable of the API, with the value it has when the call gives none. */
    data class Variable(val defaultValue: Any?)

    companion object {
        /** Reads the keys url, method, headers, body and variables (name to {"defaultValue"}). */
        fun fromJson(id: String, json: Map<String, Any?>): APIModel = APIModel(
            id = id,
            url = json["url"] as? String ?: "",
            method = (json["method"] as? String)?.uppercase() ?: "GET",
            headers = _toJsonLike(json["headers"]),
            body = json["body"],
            variables = _toJsonLike(json["variables"])?.mapValues { (_, v) -> Variable(_toJsonLike(v)?.get("defaultValue")) },
        )
    }
}
