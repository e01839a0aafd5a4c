/*
 * Error details for an API data source, adding nothing to the base DataSourceErrorInfo fields.
 */
package com.jallanor.digiaui.framework.analytics

class ApiServerInfo(
  data: Any?,
  requestOptions: Any?,
  statusCode: Int?,
  error: Any?,
  message: String?,
) : DataSourceErrorInfo(data, requestOptions, statusCode, error, message)
