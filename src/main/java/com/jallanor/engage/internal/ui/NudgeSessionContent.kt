/*
 * Hands the session's configured content to NudgeColumnContent and routes dismissal to
 * NudgeSessionState.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jallanor.engage.internal.NudgeOverlayState
import com.jallanor.engage.internal.ui.nudge.NudgeColumnContent

/**
 * Renders the content column of the session's config.
 */
@Composable
internal fun NudgeSessionContent(state: NudgeOverlayState) {
    // remember keeps one dismiss lambda across recompositions, so the child gets the same callback
    // each time.
    NudgeColumnContent(
        content   = state.config.content,
        onDismiss = remember { { NudgeSessionState.dismiss() } },
    )
}
