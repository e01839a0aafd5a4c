/*
 * The SharedPreferences that persisted app state is kept in. JallanorUIApp hands it the app's
 * Context on start, before the app state is initialized.
 */
package com.jallanor.digiaui.framework.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Holder of the SDK's SharedPreferences.
 */
class PreferencesStore private constructor() {
    /** The SDK's preferences; set by [initialize]. */
    lateinit var prefs: SharedPreferences
        private set

    /** Opens the SDK's preferences file of the app of [context]. */
    fun initialize(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private const val FILE_NAME = "jallanor_ui_app_state"

        /** The one store. */
        val instance: PreferencesStore by lazy { PreferencesStore() }
    }
}
