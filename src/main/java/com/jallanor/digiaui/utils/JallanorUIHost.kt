/*
 * The host the SDK runs in, handed over in JallanorUIOptions: a plain app, or a tool such as the
 * dashboard or the preview (HostApp tells them apart), which may route resources through a proxy.
 */
package com.jallanor.digiaui.utils

/**
 * The SDK's host; [resourceProxyUrl] is the proxy that resource requests go through, if any.
 */
open class JallanorUIHost(
    val resourceProxyUrl: String? = null,
)
