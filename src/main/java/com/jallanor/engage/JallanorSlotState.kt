/*
 * What one inline slot shows right now: its carousel or story and the trigger that placed it.
 * Returned by rememberJallanorSlotState and drawn by JallanorSlotContent.
 */
package com.jallanor.engage

import com.jallanor.engage.internal.model.InlineCarouselConfig
import com.jallanor.engage.internal.model.InlineStoryConfig

/**
 * The content of one inline slot; both configs are null while no campaign is placed in it.
 *
 * @property payload The trigger of the campaign shown, or null.
 */
class JallanorSlotState internal constructor(
    internal val carouselConfig: InlineCarouselConfig?,
    internal val storyConfig: InlineStoryConfig?,
    val payload: CEPTriggerPayload?,
) {
    /** What the slot draws (the carousel wins over the story, as in JallanorSlotContent); a change means a new size. */
    val layoutContent: Any? get() = carouselConfig ?: storyConfig
}
