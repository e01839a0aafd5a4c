/*
 * Disposal result that cancels the captured debouncer, if there is one, when its effect leaves
 * composition.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect that cancels the debouncer when disposed
 */
class DebouncerCancelEffect(private val debouncer: Debouncer?) : DisposableEffectResult {
    override fun dispose() {
        debouncer?.cancel()
    }
}
