/*
 * The campaign variables of the overlay being drawn, read by its texts and buttons (guide, nudge).
 */
package com.jallanor.engage.internal.ui

import androidx.compose.runtime.compositionLocalOf
import com.jallanor.engage.internal.VariableContext

/** The shown campaign's variables; null outside a campaign. */
internal val LocalJallanorVariables = compositionLocalOf<VariableContext?> { null }
