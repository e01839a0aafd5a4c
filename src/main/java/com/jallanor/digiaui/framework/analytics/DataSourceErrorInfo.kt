/*
 * Open holder of a data-source failure's raw data, request options, status code, error and
 * message.
 */
package com.jallanor.digiaui.framework.analytics

open class DataSourceErrorInfo(
  val data: Any?,
  val requestOptions: Any?,
  val statusCode: Int?,
  val error: Any?,
  val message: String?,
)
