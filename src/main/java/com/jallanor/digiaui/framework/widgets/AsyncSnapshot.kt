/*
 * Describes one observed state of an async operation: loading, a data value, an error, or
 * completion.
 */
package com.jallanor.digiaui.framework.widgets

sealed class AsyncSnapshot<out T> {
    object Loading : AsyncSnapshot<Nothing>()

    data class Data<out T>(val value: T) : AsyncSnapshot<T>()

    data class Error(val throwable: Throwable) : AsyncSnapshot<Nothing>()

    object Completed : AsyncSnapshot<Nothing>()

    val hasError: Boolean
        get() = this is Error

    /**
     * Every state except Data yields null, so a Data holding null looks the same here.
     */
    val data: T?
        get() = (this as? Data)?.value

    val error: Throwable?
        get() = (this as? Error)?.throwable
}
