/*
 * Drives a StoryPresenter from outside: a command to run, or a page to jump to. Both are snapshot
 * state because the presenter keys its effects on them.
 */
package com.jallanor.engage.internal.story

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Commands for a [StoryPresenter]: set [storyAction] or [jumpIndex]; the presenter clears them once run. */
@Stable
class StoryController {
    /** The command to run next, or null. */
    var storyAction: StoryAction? by mutableStateOf(null)

    /** The page to jump to, or null. */
    var jumpIndex: Int? by mutableStateOf(null)

    /** Clears [storyAction], so the same command can be sent again. */
    fun resetAction() {
        storyAction = null
    }

    /** Clears [jumpIndex] once the jump is made. */
    fun clearJumpIndex() {
        jumpIndex = null
    }
}
