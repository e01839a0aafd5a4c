/*
 * Composition-local holding the nearest enclosing StateContext, or null outside any state scope.
 */
package com.jallanor.digiaui.framework.state

import androidx.compose.runtime.compositionLocalOf

val LocalStateContextProvider = compositionLocalOf<StateContext?> { null }
