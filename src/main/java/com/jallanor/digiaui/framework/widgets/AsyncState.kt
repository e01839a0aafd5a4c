/*
 * Models an async result as loading, success carrying data, or a failure.
 */
package com.jallanor.digiaui.framework.widgets

sealed class AsyncState<T> {
    class Loading<T> : AsyncState<T>()

    data class Success<T>(val data: T) : AsyncState<T>()

    data class Error(val throwable: Throwable) : AsyncState<Nothing>()
}
