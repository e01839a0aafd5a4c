/*
 * The commands a StoryController sends to a StoryPresenter.
 */
package com.jallanor.engage.internal.story

/** A command for a [StoryPresenter], sent through [StoryController.storyAction]. */
enum class StoryAction {
    PAUSE,
    PLAY,
    NEXT,
    PREVIOUS,
    MUTE,
    UNMUTE,
}
