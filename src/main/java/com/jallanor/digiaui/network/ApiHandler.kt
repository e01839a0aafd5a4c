/*
 * Makes the HTTP request of a config API over OkHttp: it fills the API's URL, headers and body
 * with the call's variables, adds the started SDK's default headers, timeout and interceptor
 * (JallanorUIOptions), and decodes the answer. Every call is reported to the app's DUIAnalytics as
 * a data-source success or error.
 */
package com.jallanor.digiaui.network

import com.jallanor.digiaui.framework.analytics.AnalyticsHandler
import com.jallanor.digiaui.framework.analytics.ApiServerInfo
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.init.JallanorUIManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Runs config API calls.
 */
object ApiHandler {
    private const val DATA_SOURCE_TYPE = "api"

    /**
     * Calls [apiModel] with [args] as its variables. A failed request (no answer, or a non-2xx
     * status) gives an [ApiResponse.Error] rather than an exception. [progressCallback] is not
     * called: bodies are JSON, not uploads.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun execute(
        apiModel: APIModel,
        args: Map<String, Any?>,
        progressCallback: ((UploadProgress) -> Unit)?,
    ): ApiResponse<Any?> = withContext(Dispatchers.IO) {
        val options = runCatching { JallanorUIManager.instance.jallanorUI.options }.getOrNull()
        val network = options?.networkConfiguration ?: NetworkConfiguration.withDefaults()
        val scope = DefaultScopeContext(apiModel.id, args)
        val url = evaluateNestedExpressions(apiModel.url, scope).toString()
        val headers = (network.defaultHeaders + _toJsonLike(evaluateNestedExpressions(apiModel.headers, scope)).orEmpty())
            .mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap()
        val request = RequestOptions(
            // A path is on the config server, so a config names no host of its own.
            url = if (url.startsWith("/") && options != null) options.serverUrl.trimEnd('/') + url else url,
            method = apiModel.method,
            headers = headers,
            data = evaluateNestedExpressions(apiModel.body, scope),
        )
        val started = System.currentTimeMillis()
        val response = try {
            call(request, network, options?.networkObserver?.interceptor)
        } catch (e: Exception) {
            ApiResponse.Error(null, null, e.message ?: e.toString())
        }
        val analytics = AnalyticsHandler.analyticsProvider
        when (response) {
            is ApiResponse.Success -> analytics?.onDataSourceSuccess(
                DATA_SOURCE_TYPE,
                request.url,
                mapOf("statusCode" to response.statusCode, "headers" to response.headers),
                mapOf("durationMs" to System.currentTimeMillis() - started),
            )
            is ApiResponse.Error -> analytics?.onDataSourceError(
                DATA_SOURCE_TYPE,
                request.url,
                ApiServerInfo(response.body, request, response.statusCode, response.message, response.message),
            )
        }
        response
    }

    private fun call(request: RequestOptions, network: NetworkConfiguration, interceptor: okhttp3.Interceptor?): ApiResponse<Any?> {
        val client = OkHttpClient.Builder()
            .callTimeout(network.timeoutInMs.toLong(), TimeUnit.MILLISECONDS)
            .apply { interceptor?.let { addInterceptor(it) } }
            .build()
        val body = request.data?.let { if (it is Map<*, *> || it is List<*>) JsonUtil.encode(it) else it.toString() }
        val hasBody = request.method != "GET" && request.method != "HEAD"
        val httpRequest = Request.Builder()
            .url(request.url)
            .apply { request.headers.orEmpty().forEach { (k, v) -> header(k, v) } }
            .method(request.method, if (hasBody) (body ?: "").toRequestBody("application/json".toMediaType()) else null)
            .build()
        return client.newCall(httpRequest).execute().use { r ->
            val text = r.body?.string().orEmpty()
            val data = if (text.isEmpty()) null else runCatching { JsonUtil.decode(text) }.getOrDefault(text)
            if (r.isSuccessful) {
                ApiResponse.Success(data, r.code, r.headers.toMap())
            } else {
                ApiResponse.Error(data, r.code, "HTTP ${r.code} ${r.message}".trim())
            }
        }
    }
}
