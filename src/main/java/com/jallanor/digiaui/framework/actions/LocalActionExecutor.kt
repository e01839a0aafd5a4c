/*
 * The ActionExecutor that widgets run their action flows with, provided through the composition.
 */
package com.jallanor.digiaui.framework.actions

import androidx.compose.runtime.compositionLocalOf

/** The composition's action executor; a fresh one where none is provided. */
val LocalActionExecutor = compositionLocalOf { ActionExecutor() }
