/*
 * What JallanorUI.initialize needs to start: the address of the config server the DSL config is
 * fetched from, and how to reach it (timeout, default headers, an OkHttp interceptor), plus the
 * host the SDK runs in.
 */
package com.jallanor.digiaui.init

import com.jallanor.digiaui.network.NetworkConfiguration
import com.jallanor.digiaui.utils.JallanorUIHost
import com.jallanor.digiaui.utils.NetworkObserver

/**
 * Start options of the UI SDK.
 */
data class JallanorUIOptions(
    /** Base address of the config server, such as `http://127.0.0.1:8080`; the config is GET `<serverUrl>/ui/config`. */
    val serverUrl: String,
    /** Timeout and default headers of the config request; 30 s and none when null. */
    val networkConfiguration: NetworkConfiguration? = null,
    /** Interceptor added to the config request, such as a logger. */
    val networkObserver: NetworkObserver? = null,
    /** The host the SDK runs in; null for a plain app. */
    val host: JallanorUIHost? = null,
)
