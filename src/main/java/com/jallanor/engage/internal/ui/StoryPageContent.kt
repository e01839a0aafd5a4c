/*
 * One story page as drawn by the full-screen and the inline story: its image (Coil) or video
 * (ExoPlayer), with its caption at the bottom.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jallanor.engage.internal.JallanorFontConfig
import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.interpolate
import com.jallanor.engage.internal.model.StoryPage
import com.jallanor.engage.internal.story.StoryVideo

/** Draws [page], its caption filled with [variables]. */
@Composable
internal fun StoryPageContent(page: StoryPage, variables: VariableContext) {
    // Media and caption are stacked in this Box; the caption comes last, so it is drawn over the
    // media.
    Box(Modifier.fillMaxSize()) {
        // isVideo alone picks the player or the image; both read the same mediaUrl.
        if (page.isVideo) {
            // StoryVideo hands its player to the story once it is ready, so a video page's timer
            // follows the video's length.
            StoryVideo(url = page.mediaUrl, modifier = Modifier.fillMaxSize())
        } else {
            // Crop scales the image to fill the whole page and cuts off what overflows; with no
            // content description, accessibility services skip it.
            AsyncImage(
                model = page.mediaUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The caption is drawn only when the page has text; its placeholders are filled from
        // variables, set in white 18sp semibold and placed at the bottom start with 24dp padding.
        page.text?.let { text ->
            BasicText(
                text = text.interpolate(variables),
                style = JallanorFontConfig.textStyle(FontWeight.SemiBold).copy(color = Color.White, fontSize = 18.sp),
                modifier = Modifier.align(Alignment.BottomStart).padding(24.dp),
            )
        }
    }
}
