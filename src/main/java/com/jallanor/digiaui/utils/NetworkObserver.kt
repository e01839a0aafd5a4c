/*
 * Holds an optional OkHttp interceptor; null means none is supplied.
 */
package com.jallanor.digiaui.utils

import okhttp3.Interceptor

data class NetworkObserver(
    val interceptor: Interceptor?
)
