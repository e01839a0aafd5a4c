/*
 * Maker of the app state values that declarations describe.
 */
package com.jallanor.digiaui.framework.appstate

import android.content.SharedPreferences

/**
 * Makes the value a declaration describes.
 */
interface ReactiveValueFactory {
    /** The value of [descriptor]; persisted ones are kept in [prefs]. */
    fun create(descriptor: StateDescriptor<*>, prefs: SharedPreferences): ReactiveValue<*>
}
