/*
 * The outcome of a REST call that ApiHandler makes: a success with the decoded body, or an error
 * with whatever body, status and message there were (no status when the server was not reached).
 */
package com.jallanor.digiaui.network

/**
 * Result of an API call.
 */
sealed class ApiResponse<out T> {
    /** A 2xx answer: [data] is the body, decoded from JSON when it is JSON. */
    data class Success<T>(val data: T, val statusCode: Int?, val headers: Map<String, String>?) : ApiResponse<T>()

    /** Any other answer, or no answer ([statusCode] null). */
    data class Error(val body: Any?, val statusCode: Int?, val message: String?) : ApiResponse<Nothing>()
}
