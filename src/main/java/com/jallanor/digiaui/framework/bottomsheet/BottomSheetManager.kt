/*
 * Shows a modal bottom sheet driven by the manager's current request: a non-null request shows the
 * sheet and styles it, and null hides it. Colors come from resource tokens through
 * resolveColorToken, with a white background and a 30% black scrim as fallbacks. The body renders
 * a component that the factory builds from the request's component id and args. A user dismissal
 * is routed back to the manager's dismiss call. The manager holds the request: show sets it and
 * dismiss clears it.
 */
package com.jallanor.digiaui.framework.bottomsheet

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.utils.ToUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.resourceColor

/**
 * Shows and dismisses the SDK's bottom sheet.
 */
class BottomSheetManager {
    private val request = MutableStateFlow<BottomSheetRequest?>(null)

    /** The sheet shown now; null when none is. */
    val currentRequest: StateFlow<BottomSheetRequest?> = request.asStateFlow()

    /** Shows [sheet] in place of any sheet shown now. */
    fun show(sheet: BottomSheetRequest) {
        request.value = sheet
    }

    /** Hides the sheet shown now. */
    fun dismiss() {
        request.value = null
    }
}

/**
 * Draws the sheet that [bottomSheetManager] requests, with colours resolved in [resources].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetHost(
    bottomSheetManager: BottomSheetManager,
    resources: UIResources,
) {
    // Recomposes whenever the manager publishes or clears a request, and null means no sheet
    // content is composed.
    val currentRequest by bottomSheetManager.currentRequest.collectAsState()
    // Skipping the partially expanded state makes show() go straight to full expansion.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on the request, so each new or cleared request starts a fresh show or hide call.
    LaunchedEffect(currentRequest) {
        if (currentRequest != null) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }

    currentRequest?.let { request ->
        val shape =
            ToUtils.borderRadius(
                request.borderRadius,
                RoundedCornerShape(16.dp, 16.dp),
            )
        val borderColor = resolveColorToken(request.borderColor, resources)
        // A missing width becomes 0, which turns the border off further down.
        val borderWidth = request.borderWidth ?: 0f
        // For example, an 800 dp tall screen with maxHeightRatio 0.5 caps the content at 400 dp.
        val maxHeight = LocalConfiguration.current.screenHeightDp.dp * request.maxHeightRatio
        val containerColor = resolveColorToken(request.backgroundColor, resources) ?: Color.White
        val scrimColor =
            resolveColorToken(request.barrierColor, resources)
                ?: Color.Black.copy(alpha = 0.3f)

        ModalBottomSheet(
            onDismissRequest = { bottomSheetManager.dismiss() },
            sheetState = sheetState,
            shape = shape,
            containerColor = containerColor,
            scrimColor = scrimColor,
            dragHandle = { BottomSheetDefaults.DragHandle() },
        ) {
            // The content fills the width, grows with its children and never exceeds maxHeight.
            val sheetSizingModifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight)
                    .wrapContentHeight()

            // Consume vertical drags on the content so they are not handled by the sheet.
            val gestureClaimingModifier =
                sheetSizingModifier.pointerInput(Unit) {
                    detectVerticalDragGestures(
                        onDragStart = {},
                        onVerticalDrag = { change, _ ->
                            change.consume()
                        },
                    )
                }

            // The border is drawn only when a color token resolved and the width is positive.
            val bodyModifier =
                if (borderColor != null && borderWidth > 0f) {
                    gestureClaimingModifier.border(borderWidth.dp, borderColor, shape)
                } else {
                    gestureClaimingModifier
                }
            // This is chained after the border, so the navigation bar padding lies inside the
            // bordered area.
            val safeAreaModifier =
                if (request.useSafeArea) {
                    Modifier.windowInsetsPadding(WindowInsets.navigationBars)
                } else {
                    Modifier
                }

            Box(
                modifier = bodyModifier.then(safeAreaModifier),
                contentAlignment = Alignment.TopStart,
            ) {
                DUIFactory.instance.CreateComponent(
                    componentId = request.componentId,
                    args = request.args,
                )
            }
        }
    }
}

/**
 * A null or blank token gives null so that callers apply their own defaults. Any other token is
 * looked up through resourceColor.
 */
private fun resolveColorToken(
    token: String?,
    resources: UIResources,
): Color? {
    if (token.isNullOrBlank()) return null
    return resourceColor(token, resources)
}
