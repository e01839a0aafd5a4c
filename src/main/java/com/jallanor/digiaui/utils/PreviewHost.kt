/*
 * Preview host that passes its optional resource proxy URL straight to JallanorUIHost.
 */
package com.jallanor.digiaui.utils

class PreviewHost(resourceProxyUrl: String? = null) : JallanorUIHost(resourceProxyUrl = resourceProxyUrl)
