/*
 * Shows dialog content in a padded column that scrolls once it reaches 85% of the screen height.
 * The surrounding Box lets an optional close button sit over the column's top-end corner.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.jallanor.engage.internal.model.NudgeSurface

@Composable
internal fun DialogChromeSurface(
    surface: NudgeSurface,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box {
        // The height cap comes before verticalScroll, so taller content scrolls inside the column.
        // For example, an 800dp screen gives a 680dp limit. Padding comes after the scroll, so it
        // scrolls with the content.
        Column(
            Modifier
                .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.85f).dp)
                .verticalScroll(rememberScrollState())
                .padding(surface.padding.dp),
        ) {
            content()
        }

        if (surface.showCloseButton) {
            // This is drawn after the column, so it sits on top of the content.
            NudgeCloseButton(
                onDismiss = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
    }
}
