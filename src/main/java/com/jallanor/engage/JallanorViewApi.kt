package com.jallanor.engage

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Report a screen view to Jallanor Engage.
 * Equivalent to `Jallanor.setCurrentScreen(name)`.
 */
fun Activity.jallanorScreen(name: String) {
    // Forwards only the name; the receiver is not passed on, so calling from either host is
    // equivalent.
    Jallanor.setCurrentScreen(name)
}

/**
 * Report a screen view to Jallanor Engage.
 * Equivalent to `Jallanor.setCurrentScreen(name)`.
 */
fun Fragment.jallanorScreen(name: String) {
    Jallanor.setCurrentScreen(name)
}
