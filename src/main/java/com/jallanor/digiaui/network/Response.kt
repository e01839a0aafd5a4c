/*
 * Wraps the outcome of a request: optional typed data, status code and message, response headers,
 * the originating RequestOptions and extra values. The success and error factories fill the same
 * constructor and differ only in whether data is set.
 */
package com.jallanor.digiaui.network

data class Response<T>(
    val data: T? = null,
    val statusCode: Int? = null,
    val statusMessage: String? = null,
    val headers: Map<String, List<String>>? = null,
    val request: RequestOptions? = null,
    val extra: Map<String, Any?>? = null,
) {
    /**
     * A null status counts as unsuccessful, and isError is its exact negation; for example, 204
     * succeeds while 199, 300 or null do not.
     */
    val isSuccessful: Boolean
        get() = statusCode != null && statusCode in 200..299

    val isError: Boolean
        get() = !isSuccessful

    companion object {
        /**
         * The status defaults to 200, so isSuccessful holds unless another code is passed.
         */
        fun <T> success(
            data: T,
            statusCode: Int = 200,
            statusMessage: String? = null,
            headers: Map<String, List<String>>? = null,
            request: RequestOptions? = null,
            extra: Map<String, Any?>? = null,
        ): Response<T> =
            Response(
                data = data,
                statusCode = statusCode,
                statusMessage = statusMessage,
                headers = headers,
                request = request,
                extra = extra,
            )

        /**
         * Data is always null here, so callers can read only the status, message and headers.
         */
        fun <T> error(
            statusCode: Int,
            statusMessage: String? = null,
            headers: Map<String, List<String>>? = null,
            request: RequestOptions? = null,
            extra: Map<String, Any?>? = null,
        ): Response<T> =
            Response(
                data = null,
                statusCode = statusCode,
                statusMessage = statusMessage,
                headers = headers,
                request = request,
                extra = extra,
            )
    }
}
