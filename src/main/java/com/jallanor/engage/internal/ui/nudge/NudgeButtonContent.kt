/*
 * Draws a nudge button in its variant; a tap runs the button's action flow, whose dismiss action
 * closes the nudge.
 */
package com.jallanor.engage.internal.ui.nudge

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jallanor.engage.internal.JallanorFontConfig
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.action.LocalActionExecutor
import com.jallanor.engage.internal.interpolate
import com.jallanor.engage.internal.launchActionFlow
import com.jallanor.engage.internal.model.NudgeButton
import com.jallanor.engage.internal.model.NudgeButtonVariant
import com.jallanor.engage.internal.ui.LocalJallanorVariables

/** Draws [node]; a tap runs its actions, with [onDismiss] behind their dismiss action. */
@Composable
internal fun NudgeButtonContent(node: NudgeButton, onDismiss: () -> Unit, modifier: Modifier) {
    // The context is read here, during composition, because the click lambda below runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // With no variables provided, the empty context is used, so the label and the actions are
    // still interpolated rather than the button failing to draw.
    val vars = LocalJallanorVariables.current ?: VariableContext.empty
    // Each tap starts the button's action flow through JallanorInstance with a new
    // LocalActionExecutor built on this context. The executor's dismiss is onDismiss, which is how
    // a dismiss action in the flow closes the nudge that holds the button.
    val onClick = {
        JallanorInstance.launchActionFlow(node.actions, vars, LocalActionExecutor(context, dismiss = onDismiss))
    }
    val shape = RoundedCornerShape(node.radius.dp)
    // FILL and ELEVATED use background as the button's fill. OUTLINE uses it only as the colour of
    // the 1 dp border, and TEXT does not use it at all.
    val background = Color(node.background)
    val textColor = Color(node.textColor)
    // One label lambda is shared by all four variants. It fills campaign variables into node.label
    // on each composition and takes its weight from JallanorFontConfig.
    val label: @Composable RowScope.() -> Unit = {
        Text(interpolate(node.label, vars), fontSize = node.fontSize.sp, style = JallanorFontConfig.textStyle(node.fontWeight))
    }
    // Every variant gets the same click handler, modifier, shape and label; only the Material
    // button type and its colour slots differ.
    when (node.variant) {
        NudgeButtonVariant.FILL -> Button(
            onClick, modifier, shape = shape, colors = ButtonDefaults.buttonColors(background, textColor), content = label,
        )
        NudgeButtonVariant.OUTLINE -> OutlinedButton(
            onClick, modifier, shape = shape, colors = ButtonDefaults.outlinedButtonColors(contentColor = textColor),
            border = BorderStroke(1.dp, background), content = label,
        )
        NudgeButtonVariant.TEXT -> TextButton(
            onClick, modifier, shape = shape, colors = ButtonDefaults.textButtonColors(contentColor = textColor), content = label,
        )
        NudgeButtonVariant.ELEVATED -> ElevatedButton(
            onClick, modifier, shape = shape, colors = ButtonDefaults.elevatedButtonColors(background, textColor), content = label,
        )
    }
}
