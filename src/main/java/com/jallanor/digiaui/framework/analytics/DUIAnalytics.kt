/*
 * Callback contract for analytics: onEvent must be implemented, while the data-source success and
 * error hooks default to doing nothing.
 */
package com.jallanor.digiaui.framework.analytics

interface DUIAnalytics {
    fun onEvent(events: List<AnalyticEvent>)
    fun onDataSourceSuccess(dataSourceType: String, source: String, metaData: Any?, perfData: Any?) {}

    fun onDataSourceError(dataSourceType: String, source: String, errorInfo: DataSourceErrorInfo) {}
}
