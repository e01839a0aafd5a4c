/*
 * Pairs a lifecycle observer with its owner so a Compose DisposableEffect can detach the observer
 * when the effect is disposed.
 */
package com.jallanor.engage.internal.story

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StoryObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
