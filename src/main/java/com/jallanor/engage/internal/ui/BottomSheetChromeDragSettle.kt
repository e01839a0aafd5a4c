package com.jallanor.engage.internal.ui

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

/**
 * Called when a drag on the sheet stops: dismisses past the threshold,
 * otherwise snaps the sheet back to its resting position.
 */
internal suspend fun CoroutineScope.settleBottomSheetDrag(
    dismissThresholdPx: Float,
    onDismiss: () -> Unit,
    dragOffset: MutableFloatState,
) {
    // Strictly greater: an offset exactly at the threshold snaps back instead of dismissing.
    if (dragOffset.floatValue > dismissThresholdPx) {
        onDismiss()
    } else {
        // Resetting to zero is an instant jump, not an animated return.
        dragOffset.floatValue = 0f
    }
}
