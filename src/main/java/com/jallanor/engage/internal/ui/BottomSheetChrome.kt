/*
 * The bottom-sheet chrome of a nudge: a dimmed backdrop that closes it when tapped, and a sheet at
 * the bottom that can be dragged down to close it.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.jallanor.engage.internal.model.NudgeSurface
import kotlin.math.roundToInt

/** Shows [content] in a bottom sheet styled by [surface]; [onDismiss] closes it. */
@Composable
internal fun BottomSheetChrome(
    surface: NudgeSurface,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Downward drag of the sheet in pixels, never below 0 because each drag delta is clamped with
    // coerceAtLeast, so the sheet cannot be pulled above its resting place; the same state object
    // moves the sheet through offset and is handed to settleBottomSheetDrag when the drag stops.
    val dragOffset = remember { mutableFloatStateOf(0f) }
    // 120dp converted for the current density, e.g. 360px at density 3; it goes to
    // settleBottomSheetDrag together with onDismiss.
    val dismissThresholdPx = with(LocalDensity.current) { 120.dp.toPx() }
    // The radius is applied only to the top corners of the sheet, so its bottom edge stays square
    // against the screen edge.
    val corner = surface.cornerRadius.dp
    // Children are stacked in order, so the backdrop is drawn first and the sheet over it.
    Box(Modifier.fillMaxSize()) {
        // Backdrop of 40% black over the whole screen; with a null interaction source and
        // indication, a tap shows no ripple and only calls onDismiss.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(interactionSource = null, indication = null, onClick = onDismiss),
        )
        // The sheet is above the backdrop, so taps on it never reach the backdrop.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .offset { IntOffset(0, dragOffset.floatValue.roundToInt()) }
                .draggable(
                    state = rememberDraggableState { delta ->
                        dragOffset.floatValue = (dragOffset.floatValue + delta).coerceAtLeast(0f)
                    },
                    orientation = Orientation.Vertical,
                    onDragStopped = { settleBottomSheetDrag(dismissThresholdPx, onDismiss, dragOffset) },
                )
                .clip(RoundedCornerShape(topStart = corner, topEnd = corner))
                .background(Color(surface.backgroundColor)),
        ) {
            // Height is capped at 85% of the screen height, e.g. 680dp on an 800dp screen; taller
            // content scrolls, and the padding comes after verticalScroll so it scrolls with the
            // content.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.85f).dp)
                    .verticalScroll(rememberScrollState())
                    .padding(surface.padding.dp),
            ) {
                content()
            }
            // Drawn after the Column, so the button lies above the content in the sheet's top-end
            // corner and inside its rounded clip.
            if (surface.showCloseButton) {
                // Calls the same onDismiss as a backdrop tap.
                NudgeCloseButton(onDismiss = onDismiss, modifier = Modifier.align(Alignment.TopEnd))
            }
        }
    }
}
