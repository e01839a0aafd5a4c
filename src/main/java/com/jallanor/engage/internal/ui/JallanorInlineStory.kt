/*
 * The story an inline campaign shows in its slot: its pages at the slot's height, advancing on
 * their timer and on taps, starting again after the last.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.internal.buildVariableContext
import com.jallanor.engage.internal.model.InlineStoryConfig
import com.jallanor.engage.internal.story.StoryPresenter
import kotlin.time.Duration.Companion.milliseconds

/** Shows [config]'s pages, their captions filled with [payload]'s variables. */
@Composable
internal fun JallanorInlineStory(
    config: InlineStoryConfig,
    payload: CEPTriggerPayload,
    modifier: Modifier = Modifier,
) {
    // A new config or payload starts a new presenter, from its first page.
    key(config, payload) {
        val contents = remember {
            val variables = buildVariableContext(config.variableSchemas, payload.variables)
            config.story.pages.map { page -> @Composable { StoryPageContent(page, variables) } }
        }
        StoryPresenter(
            contents = contents,
            controller = null,
            restartOnCompleted = true,
            defaultDuration = config.story.durationMs.milliseconds,
            modifier = modifier.fillMaxWidth().height(config.height.dp),
        )
    }
}
