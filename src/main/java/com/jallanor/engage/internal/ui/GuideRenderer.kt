/*
 * Renders the current step of the active guide as a tooltip bubble next to a registered anchor
 * rectangle, with an optional dimming scrim behind it. GuideRenderer reads the guide state and the
 * anchor from JallanorInstance and draws nothing if either is missing. Otherwise it may start an
 * auto-advance timer, provides the step's variables and the guide font, and hands off to
 * GuideTooltipOverlay. The overlay draws the scrim and a Popup placed by tooltipPositionProvider,
 * and TooltipBubble fills that popup with text, a step counter, action buttons and an arrow.
 * Advance, previous and dismiss all go through JallanorInstance, and its next state emission
 * drives recomposition.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.jallanor.engage.internal.ActiveGuideState
import com.jallanor.engage.internal.JallanorFontConfig
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.ScreenRect
import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.action.LocalActionExecutor
import com.jallanor.engage.internal.action.analyticsType
import com.jallanor.engage.internal.action.analyticsURL
import com.jallanor.engage.internal.action.resolved
import com.jallanor.engage.internal.interpolate
import com.jallanor.engage.internal.launchActionFlow
import com.jallanor.engage.internal.model.GuideStepWidgetConfig
import kotlinx.coroutines.delay

@Composable
fun GuideRenderer() {
    val guideState by JallanorInstance.guideState.collectAsState()
    // Reading the value makes this composable recompose whenever anchors are re-registered or
    // move, so findAnchor below is looked up again.
    JallanorInstance.anchorVersion.collectAsState().value

    // With no active guide, or (next line) no anchor registered under the step's key, the function
    // returns before any timer or UI is set up, so nothing is shown.
    val state = guideState ?: return
    val config = state.currentStep.widgetConfig
    val anchorRect = JallanorInstance.findAnchor(state.currentStep.anchorKey) ?: return

    if (state.currentStep.advanceTrigger == "auto" && state.currentStep.autoDelayMs != null) {
        // Keyed on stepIndex, so each new step restarts the delay. The effect is cancelled if this
        // composable returns early or leaves composition before the delay ends. On the last step
        // the timer dismisses the guide instead of advancing.
        LaunchedEffect(state.stepIndex) {
            delay(state.currentStep.autoDelayMs!!.toLong())
            if (state.hasNext) JallanorInstance.advanceGuide() else JallanorInstance.dismissGuide()
        }
    }

    CompositionLocalProvider(LocalJallanorVariables provides state.context) {
        ProvideGuideFont {
            GuideTooltipOverlay(
                config = config,
                guideState = state,
                anchorRect = anchorRect,
                onAdvance = { if (state.hasNext) JallanorInstance.advanceGuide() else JallanorInstance.dismissGuide() },
                onDismiss = { JallanorInstance.dismissGuide() },
            )
        }
    }
}

@Composable
private fun ProvideGuideFont(content: @Composable () -> Unit) {
    val style = JallanorFontConfig.textStyle()

    // With no custom font family the inherited text style is kept as is; otherwise the config
    // style is merged over it, so any fields it leaves unset keep their inherited values.
    if (style.fontFamily == null) {
        content()
    } else {
        CompositionLocalProvider(
            LocalTextStyle provides LocalTextStyle.current.merge(style),
            content = content,
        )
    }
}

@Composable
internal fun GuideTooltipOverlay(
    config: GuideStepWidgetConfig,
    guideState: ActiveGuideState,
    anchorRect: ScreenRect,
    onAdvance: () -> Unit,
    onDismiss: () -> Unit,
) {
    val overlay = config.overlay
    val bubble = config.bubble
    val arrow = bubble.arrow

    // The scrim fills the whole area and only dismisses on tap when dismissOnTap is set; its
    // colour keeps the RGB of overlay.color with the alpha replaced by overlay.alpha.
    if (overlay.visible) {
        Box(
            modifier = Modifier.fillMaxSize()
                .background(androidx.compose.ui.graphics.Color(applyAlpha(overlay.color, overlay.alpha)))
                .clickable(enabled = overlay.dismissOnTap) { onDismiss() },
        )
    }

    // An arrow on the bubble's top edge points up at the anchor, so the bubble goes below it. Any
    // other preferredDirection value places the bubble above.
    val showBelow = arrow.preferredDirection == "top"
    val arrowSizePx = arrow.size
    val positionProvider = tooltipPositionProvider(anchorRect, showBelow, arrowSizePx)
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = overlay.visible),
    ) {
        TooltipBubble(config, guideState, showBelow, onAdvance, onDismiss)
    }
}

// Centres the bubble horizontally on the anchor (clamped to the window) and places it below or above the anchor
private fun tooltipPositionProvider(anchorRect: ScreenRect, showBelow: Boolean, arrowSizePx: Int) = object : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Placement uses the anchorRect captured here, not the anchorBounds Compose passes in.
        // Example: anchor x=100, width=80 gives centre 140; popup width 200 gives halfW 100, so
        // x=40, within [0, 880] for a 1080-wide window. A popup wider than the window gets an
        // upper bound of 0, so x=0.
        val halfW = popupContentSize.width / 2
        val anchorCx = anchorRect.x + (anchorRect.width / 2)
        val x = (anchorCx - halfW).coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
        // Below: y is the anchor's bottom edge. Above: y is the anchor's top minus the popup
        // height, floored at 0. For example, anchor y=50 and popup height 120 give -70, which
        // becomes 0.
        val y = if (showBelow) anchorRect.y + anchorRect.height
                else (anchorRect.y - popupContentSize.height).coerceAtLeast(0)
        return IntOffset(x, y)
    }
}

@Composable
private fun TooltipBubble(
    config: GuideStepWidgetConfig,
    guideState: ActiveGuideState,
    showBelow: Boolean,
    onAdvance: () -> Unit,
    onDismiss: () -> Unit,
) {
    val bubble = config.bubble
    val arrow = bubble.arrow
    val shape = RoundedCornerShape(bubble.cornerRadius.dp)
    val vars = LocalJallanorVariables.current
    val context = LocalContext.current
    // The arrow goes before the bubble when it is shown below the anchor and after it when shown
    // above, so the arrow always sits on the side facing the anchor.
    Column(modifier = Modifier.widthIn(max = bubble.maxWidthDp.dp)) {
        if (arrow.visible && showBelow) ArrowTriangle(androidx.compose.ui.graphics.Color(arrow.color), pointUp = true, sizePx = arrow.size)
        Column(
            modifier = Modifier
                .shadow(elevation = bubble.elevation.dp, shape = shape)
                .background(androidx.compose.ui.graphics.Color(bubble.backgroundColor), shape)
                .padding(
                    horizontal = bubble.paddingHorizontal.dp,
                    vertical = bubble.paddingVertical.dp,
                ),
        ) {
            // Title and body are skipped when null or blank. Their text is interpolated with the
            // provided variables before display.
            config.content.title?.takeIf { it.text.isNotBlank() }?.let { title ->
                Text(
                    text = interpolate(title.text, vars),
                    color = androidx.compose.ui.graphics.Color(title.textColor),
                    fontSize = title.fontSize.sp,
                    style = JallanorFontConfig.textStyle(title.fontWeight),
                )
            }
            config.content.body?.takeIf { it.text.isNotBlank() }?.let { body ->
                Spacer(Modifier.height(4.dp))
                Text(
                    text = interpolate(body.text, vars),
                    color = androidx.compose.ui.graphics.Color(body.textColor),
                    fontSize = body.fontSize.sp,
                    style = JallanorFontConfig.textStyle(body.fontWeight),
                )
            }
            // If the campaign has no guide config or steps, the total falls back to 1, which hides
            // the counter because it needs more than one step. Step index 0 of 3 shows "1 / 3".
            val totalSteps = guideState.campaign.guideConfig?.steps?.size ?: 1
            if (config.content.stepIndicator.visible && totalSteps > 1) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "${guideState.stepIndex + 1} / $totalSteps",
                    color = androidx.compose.ui.graphics.Color(config.content.stepIndicator.color),
                    fontSize = 12.sp,
                    style = JallanorFontConfig.textStyle(config.content.stepIndicator.fontWeight),
                )
            }
            if (config.actions.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    config.actions.forEach { btn ->
                        TextButton(
                            onClick = {
                                val firstAction = btn.actions.firstOrNull()
                                val resolvedFirstAction = firstAction?.resolved(vars)
                                JallanorInstance.reportGuideStepClicked(
                                    actionType = resolvedFirstAction?.analyticsType,
                                    action = resolvedFirstAction?.analyticsURL,
                                    label = interpolate(btn.label, vars),
                                )
                                JallanorInstance.launchActionFlow(
                                    btn.actions,
                                    vars ?: VariableContext.empty,
                                    LocalActionExecutor(context, dismiss = onDismiss, next = onAdvance, previous = { JallanorInstance.previousGuide() }),
                                )
                            },
                            colors = ButtonDefaults.textButtonColors(
                                containerColor = androidx.compose.ui.graphics.Color(btn.backgroundColor),
                                contentColor = androidx.compose.ui.graphics.Color(btn.textColor),
                            ),
                        ) {
                            Text(
                                interpolate(btn.label, vars),
                                fontSize = btn.fontSize.sp,
                                style = JallanorFontConfig.textStyle(btn.fontWeight),
                            )
                        }
                    }
                }
            }
        }
        if (arrow.visible && !showBelow) ArrowTriangle(androidx.compose.ui.graphics.Color(arrow.color), pointUp = false, sizePx = arrow.size)
    }
}

@Composable
private fun ArrowTriangle(color: androidx.compose.ui.graphics.Color, pointUp: Boolean, sizePx: Int) {
    val density = LocalDensity.current
    // The canvas is twice as wide as it is tall. For example, a size of 12 px gives a 24×12 px
    // area, converted to dp so the pixel size is kept on every density.
    val sizeDp = with(density) { sizePx.toDp() }
    Canvas(
        modifier = Modifier.size(width = sizeDp * 2, height = sizeDp),
    ) {
        val path = Path().apply {
            // Pointing up puts the apex at the top centre with the base along the bottom edge;
            // pointing down mirrors this, with the base on top and the apex at the bottom centre.
            if (pointUp) {
                moveTo(size.width / 2f, 0f)
                lineTo(size.width, size.height)
                lineTo(0f, size.height)
            } else {
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width / 2f, size.height)
            }
            close()
        }
        drawPath(path, color)
    }
}

private fun applyAlpha(color: Int, alpha: Float): Int {
    // The colour's own alpha is discarded and replaced. For example, 0.5 gives 127 because toInt
    // truncates 127.5; 1.2 gives 306, clamped to 255; negative values clamp to 0.
    val a = (alpha * 255).toInt().coerceIn(0, 255)
    return android.graphics.Color.argb(a, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color))
}
