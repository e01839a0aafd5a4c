/*
 * Lays out a screen by passing optional app bar, bottom navigation bar and body virtual nodes into
 * a Material 3 Scaffold. Every node is rendered against the same RenderPayload. The body fills a
 * box that is inset by the scaffold's inner padding and then by the supplied IME modifier. Any
 * persistent footer buttons sit in a row pinned to the bottom of that same box.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.base.VirtualNode

/**
 * Scaffold content with persistent footer buttons support.
 */
internal class ScaffoldContent(
    private val scaffoldBackgroundColor: Color?,
    private val contentWindowInsets: WindowInsets,
    private val appBar: VirtualNode?,
    private val payload: RenderPayload,
    private val bottomNavigationBar: VirtualNode?,
    private val imePaddingModifier: Modifier,
    private val body: VirtualNode?,
    private val persistentFooterButtons: List<VirtualNode>,
) {

    /**
     * As an operator, invoke lets an instance be called like a composable function, so it must be
     * called from within composition.
     */
    @Composable
    operator fun invoke() {
        // A null background falls back to Color.Unspecified, and a null app bar or bottom bar
        // leaves that slot with nothing composed.
        Scaffold(
            topBar = {
                appBar?.ToWidget(payload = payload)
            },
            bottomBar = {
                bottomNavigationBar?.ToWidget(payload = payload)
            },
            containerColor = scaffoldBackgroundColor ?: Color.Unspecified,
            contentWindowInsets = contentWindowInsets,
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .then(imePaddingModifier),
                contentAlignment = Alignment.TopStart
            ) {
                // Render the main body
                body?.ToWidget(payload = payload)

                // Render persistent footer buttons whenever any are present
                if (persistentFooterButtons.isNotEmpty()) {
                    // Because the row shares the Box with the body, it draws over the body rather
                    // than below it, so body content near the bottom can sit under the buttons.
                    // The 16.dp padding keeps the row off the box edges.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Buttons appear left to right in list order, with no spacing between them
                        // beyond what each node adds.
                        persistentFooterButtons.forEach { buttonNode ->
                            buttonNode.ToWidget(payload = payload)
                        }
                    }
                }
            }
        }
    }
}
