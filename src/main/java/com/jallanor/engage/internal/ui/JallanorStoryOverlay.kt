/*
 * The full-screen story of a triggered story campaign, drawn by JallanorHost over the app. Its pages
 * advance on their timer and on taps; it closes after the last page or when slid down.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.dismissStory
import com.jallanor.engage.internal.story.StoryPresenter
import kotlin.time.Duration.Companion.milliseconds

/** Shows the story campaign now triggered, if any. */
@Composable
internal fun JallanorStoryOverlay() {
    val state by JallanorInstance.storyState.collectAsState()
    val active = state ?: return
    val config = active.campaign.storyConfig ?: return
    // A new trigger starts a new presenter, from its first page.
    key(active) {
        val contents = remember { config.pages.map { page -> @Composable { StoryPageContent(page, active.variables) } } }
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            StoryPresenter(
                contents = contents,
                controller = null,
                defaultDuration = config.durationMs.milliseconds,
                onCompleted = { JallanorInstance.dismissStory() },
                onSlideDown = { JallanorInstance.dismissStory() },
            )
        }
    }
}
