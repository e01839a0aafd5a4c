/*
 * Wraps content in an anchor that can open a popup placed relative to it. Overlay records the
 * anchor's window bounds on every layout pass. It shows the popup through an OverlayState, either
 * on a tap when showOnTap is set or through the controller. OverlayPopup is composed only while
 * that state reports visible and the bounds are known. OverlayPopup builds a position provider
 * from the offset and alignments, and routes every dismissal path to one hide callback.
 */
package com.jallanor.digiaui.framework.widgets.overlay

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
fun Overlay(
    modifier: Modifier = Modifier,
    controller: DSOverlayController? = null,
    showOnTap: Boolean = true,
    dismissOnTapOutside: Boolean = true,
    dismissOnTapInside: Boolean = false,
    offset: IntOffset = IntOffset.Zero,
    childAlignment: Alignment = Alignment.TopStart,
    popupAlignment: Alignment = Alignment.TopStart,
    popup: @Composable (DSOverlayController) -> Unit,
    content: @Composable () -> Unit,
) {
    val overlayState = remember { OverlayState() }
    // A caller-supplied controller takes precedence; otherwise one is remembered here for the life
    // of this composable.
    val overlayController = controller ?: remember { DSOverlayController() }

    // Keyed on the controller, so if the caller passes a different one, the old controller is
    // detached with attach(null) before the new one is attached to the same state.
    DisposableEffect(overlayController) {
        overlayController.attach(overlayState)
        onDispose {
            overlayController.attach(null)
        }
    }

    // Null until the first layout pass, so the popup is not composed before then even if the state
    // is already visible.
    var anchorBoundsInWindow by remember { mutableStateOf<IntRect?>(null) }

    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .onGloballyPositioned { coordinates ->
                    anchorBoundsInWindow = boundsInWindowIntRect(coordinates)
                }
                .then(
                    when {
                        // Without showOnTap the anchor is not clickable, and the popup can only be
                        // opened through the controller.
                        !showOnTap -> Modifier
                        else -> Modifier.clickable { overlayState.show() }
                    }
                )
        ) {
            content()
        }

        if (overlayState.isVisible) {
            // Copied to a local so the null check smart-casts for the call below.
            val anchor = anchorBoundsInWindow
            if (anchor != null) {
                OverlayPopup(
                    anchorBoundsInWindow = anchor,
                    offset = offset,
                    childAlignment = childAlignment,
                    popupAlignment = popupAlignment,
                    dismissOnTapOutside = dismissOnTapOutside,
                    dismissOnTapInside = dismissOnTapInside,
                    onDismissRequest = { overlayState.hide() },
                ) {
                    popup(overlayController)
                }
            }
        }
    }
}

@Composable
private fun OverlayPopup(
    anchorBoundsInWindow: IntRect,
    offset: IntOffset,
    childAlignment: Alignment,
    popupAlignment: Alignment,
    dismissOnTapOutside: Boolean,
    dismissOnTapInside: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Remembered and rebuilt only when the offset or either alignment changes.
    val popupPositionProvider = remember(offset, childAlignment, popupAlignment) {
        AnchorPopupPositionProvider(offset, childAlignment, popupAlignment)
    }

    // All three flags follow dismissOnTapOutside, so when it is false the popup takes no focus and
    // ignores both back presses and outside clicks.
    val properties = PopupProperties(
        focusable = dismissOnTapOutside,
        dismissOnBackPress = dismissOnTapOutside,
        dismissOnClickOutside = dismissOnTapOutside,
    )

    Popup(
        popupPositionProvider = popupPositionProvider,
        onDismissRequest = onDismissRequest,
        properties = properties,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Full-screen layer behind the content that dismisses on any tap
            if (dismissOnTapOutside) {
                // Composed first, so the content box below is drawn above this layer.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { onDismissRequest() })
                        },
                )
            }

            // The content keeps its own size and is placed at the top-start of the full-size box.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .then(
                        if (dismissOnTapInside) {
                            Modifier.pointerInput(Unit) {
                                detectTapGestures(onTap = { onDismissRequest() })
                            }
                        } else {
                            Modifier
                        }
                    )
            ) {
                content()
            }
        }
    }
}

/**
 * Truncates window-space float coordinates to whole pixels. Right and bottom are truncated from
 * the float sums, not from the truncated left and top. For example, position (10.7, 20.2) with
 * size 100×50 gives left 10, top 20, right 110 and bottom 70.
 */
private fun boundsInWindowIntRect(coordinates: LayoutCoordinates): IntRect {
    val position = coordinates.positionInWindow()
    val size = coordinates.size
    val leftPx = position.x.toInt()
    val topPx = position.y.toInt()
    return IntRect(
        left = leftPx,
        top = topPx,
        right = (position.x + size.width).toInt(),
        bottom = (position.y + size.height).toInt(),
    )
}
