/*
 * Closes the full-screen story: at its end or when the user slides it down.
 */
package com.jallanor.engage.internal

/** Takes the shown story off the screen. */
internal fun JallanorInstance.dismissStory() {
    displayCoordinator.storyState.value = null
}
