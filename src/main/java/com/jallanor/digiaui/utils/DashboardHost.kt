/*
 * Dashboard host that passes its optional resource proxy URL straight to JallanorUIHost.
 */
package com.jallanor.digiaui.utils

/**
 * The SDK hosted in the dashboard.
 */
class DashboardHost(resourceProxyUrl: String? = null) : JallanorUIHost(resourceProxyUrl = resourceProxyUrl)
