/*
 * One started UI SDK: the options it was started with and the DSL config it fetched. initialize
 * fetches the config from the config server named in the options and parses it; an unreachable
 * server, an error status or malformed JSON makes it throw, which JallanorUIAppBuilder shows as its
 * Error status.
 */
package com.jallanor.digiaui.init

import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.network.NetworkConfiguration
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A started UI SDK.
 */
class JallanorUI(
    val options: JallanorUIOptions,
    val dslConfig: DSLConfig,
) {
    companion object {
        /**
         * Fetches `<serverUrl>/ui/config` and parses it.
         *
         * @throws IOException when the server cannot be reached or answers with an error status
         * @throws IllegalArgumentException when the answer is not a JSON object
         */
        suspend fun initialize(options: JallanorUIOptions): JallanorUI = withContext(Dispatchers.IO) {
            val network = options.networkConfiguration ?: NetworkConfiguration.withDefaults()
            val client = OkHttpClient.Builder()
                .callTimeout(network.timeoutInMs.toLong(), TimeUnit.MILLISECONDS)
                .apply { options.networkObserver?.interceptor?.let { addInterceptor(it) } }
                .build()
            val request = Request.Builder()
                .url(options.serverUrl.trimEnd('/') + "/ui/config")
                .apply { network.defaultHeaders.forEach { (name, value) -> value?.let { header(name, it.toString()) } } }
                .build()
            val body = client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Config request failed with HTTP ${response.code}")
                response.body?.string().orEmpty()
            }
            @Suppress("UNCHECKED_CAST")
            val json = JsonUtil.decode(body) as? Map<String, Any?>
                ?: throw IllegalArgumentException("The DSL config is not a JSON object")
            JallanorUI(options, DSLConfig.fromJson(json))
        }
    }
}
