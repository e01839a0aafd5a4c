/*
 * Turns node data into a text input node and renders it as a Compose BasicTextField whose text
 * lives in a TextController. textFormFieldBuilder makes a VWTextFormField whose props are parsed
 * by TextFormFieldProps.fromJson, and InternalTextFormField is the composable that edits
 * controller.text, reports each change, submits on Done and runs the validator. Errors first
 * appear when the field is unfocused with a failing value, and from then on they are recomputed on
 * every edit. The decoration box picks one VWInputBorder from the enabled, focus and error state
 * and draws it around the content. dashedOutlineBorder supplies the dashed style.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.registerAllChildern
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.widgets.textfield.CommonDecorationBox
import com.jallanor.digiaui.framework.widgets.textfield.JallanorTextFieldColors

/**
 * Props are parsed once here into resolvedProps, while the raw props are kept too; the slot lambda
 * delays registering data.childGroups with the registry until it is called with its argument.
 */
fun textFormFieldBuilder(
    data: VWNodeData,
    parent: VirtualNode?,
    registry: VirtualWidgetRegistry,
): VirtualNode = VWTextFormField(
    refName = data.refName,
    commonProps = data.commonProps,
    parent = parent,
    props = data.props,
    resolvedProps = TextFormFieldProps.fromJson(data.props.value),
    slot = { registerAllChildern(data.childGroups, it, registry) }
)

/**
 * The border defaults chain through the arguments of the same call: errorBorder falls back to
 * focusedBorder, disabledBorder to enabledBorder, and focusedErrorBorder to errorBorder, so
 * passing only focusedBorder and enabledBorder fills every state.
 */
@Composable
fun InternalTextFormField(
    controller: TextController,
    autoFocus: Boolean = false,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    obscureText: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = LocalTextStyle.current,
    labelStyle: TextStyle = LocalTextStyle.current,
    hintStyle: TextStyle = LocalTextStyle.current,
    errorStyle: TextStyle = LocalTextStyle.current,

    contentPadding: PaddingValues = PaddingValues(0.dp),
    maxLines: Int? = null,
    minLines: Int? = null,
    maxLength: Int? = null,
    labelText: String? = null,
    hintText: String? = null,
    validate: ((String) -> String?)? = null,

    cursorColor: Color = MaterialTheme.colorScheme.primary,
    focusedBorder: VWInputBorder? = VWInputBorder.None,
    enabledBorder: VWInputBorder? = VWInputBorder.None,
    errorBorder: VWInputBorder? = focusedBorder,
    disabledBorder: VWInputBorder? = enabledBorder,
    focusedErrorBorder: VWInputBorder? = errorBorder,

    onValueChange: (String) -> Unit,
    onSubmit: (String) -> Unit,
    prefixWidget: (@Composable () -> Unit)? = null,
    suffixWidget: (@Composable () -> Unit)? = null,
    colors: JallanorTextFieldColors? = null,
) {
    // Obscured text is forced to one line; for example maxLines = 3 with obscureText gives 1,
    // while maxLines = null without it gives Int.MAX_VALUE, meaning no limit.
    val finalMax = if (obscureText) 1 else maxLines ?: Int.MAX_VALUE
    val finalMin = if (obscureText) 1 else minLines ?: 1
    // Single-line mode follows from the effective maximum, so maxLines = 1 gives it even when the
    // text is not obscured.
    val singleLine = finalMax == 1
    // The same interaction source goes to BasicTextField and to the decoration container, so the
    // text colour, the focus effect and the border choice all read one focus state.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // showError is only ever set to true in this code, so once an error has been shown the field
    // keeps revalidating; only errorText returning to null hides the message.
    var errorText by remember { mutableStateOf<String?>(null) }
    var showError by remember { mutableStateOf(false) }

    // A missing validator yields null, which every check here treats as valid.
    fun validateNow(value: String): String? = validate?.invoke(value)

    // Validate once the field loses focus and show the error if there is one
    LaunchedEffect(isFocused) {
        // isFocused starts false, so this effect also runs at first composition and validates the
        // starting text, not only on blur.
        if (!isFocused) {
            val err = validateNow(controller.text)
            // A passing value on blur leaves any earlier error state untouched; clearing it is
            // left to the live revalidation in onValueChange.
            if (err != null) {
                showError = true
                errorText = err
            }
        }
    }

    // keyboardActions handles only onDone, so onSubmit fires for the Done IME action and not for
    // Next, Search or others. The text colour comes from colors when given, using the enabled,
    // error-shown and focused flags.
    BasicTextField(
        modifier = Modifier.fillMaxWidth(),
        value = controller.text,
        onValueChange = { newText ->

            if (maxLength == null || newText.length <= maxLength) {
                // Reached only when there is no maxLength or the new text fits. A longer edit is
                // dropped whole, not truncated: with maxLength 5, pasting "abcdef" into an empty
                // field leaves it empty.
                controller.text = newText

                // The controller is updated first, so a callback that reads controller.text sees
                // the new value.
                onValueChange(newText)

                // Live revalidation runs only after an error has been shown, so typing into a
                // fresh field never flashes errors.
                if (showError) {
                    errorText = validateNow(newText)
                }
            }
        },
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle.copy(color = if (colors != null) colors.textColor(enabled,showError && errorText != null,isFocused) else textStyle.color,textAlign = textAlign),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = { onSubmit(controller.text) }),
        singleLine = singleLine,
        maxLines = finalMax,
        minLines = finalMin,
        visualTransformation = if (obscureText) PasswordVisualTransformation() else VisualTransformation.None,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(cursorColor),
        decorationBox = { inner ->
            val text = controller.text
            val visual = if (obscureText) PasswordVisualTransformation() else VisualTransformation.None

            CommonDecorationBox(
                value = text,
                innerTextField = inner,
                visualTransformation = visual,
                label = labelText?.let { {
                    // The label composable is built only when labelText is non-null; otherwise the
                    // decoration box gets null.
                    Text(it, style = labelStyle)
                } },
                placeholder = controller.text.isEmpty().let { shouldShow ->
                    if (shouldShow) {
                        // The hint is offered only while the text is empty and hintText is set,
                        // else placeholder is null.
                        hintText?.let {
                           {
                               // End-aligned hints fill the width, because textAlign has no
                               // visible effect inside a text that is only as wide as its content.
                               Text(
                                   text = it,
                                   style = hintStyle.copy(textAlign = textAlign),
                                   modifier = Modifier.then(
                                       if (textAlign == TextAlign.End) Modifier.fillMaxWidth() else Modifier
                                   )
                               )
                            }
                        }
                    } else null
                },
                leadingIcon = prefixWidget,
                trailingIcon = suffixWidget,
                supportingText = if (showError && errorText != null) {
                    {
                        // The elvis guard only satisfies the nullable type, since the enclosing
                        // condition already required errorText to be non-null.
                        Text(errorText ?: "", style = errorStyle)
                    }
                } else null,
                isError = showError && errorText != null,
                singleLine = singleLine,
                enabled = enabled,
                interactionSource = interactionSource,
                contentPadding = contentPadding,
                colors = colors,
                container = { content ->
                    val focused by interactionSource.collectIsFocusedAsState()

                    // Pick the border for the current enabled / focus / error state
                    val finalBorder by remember(
                        enabled,
                        interactionSource,
                        colors,
                        enabledBorder,
                        disabledBorder,
                        focusedBorder,
                        focusedErrorBorder,
                        errorBorder
                    ) {
                        // derivedStateOf also reads the focused, showError and errorText states,
                        // so the border is recomputed when they change even though they are not
                        // remember keys.
                        derivedStateOf {
                            when {
                                // Priority example: disabled always wins; focused with an error
                                // tries focusedErrorBorder, then errorBorder, focusedBorder and
                                // None; focused without an error uses focusedBorder; unfocused
                                // with an error tries errorBorder, then enabledBorder; otherwise
                                // enabledBorder is used, with None as the last fallback.
                                !enabled -> disabledBorder ?: enabledBorder ?: VWInputBorder.None
                                else -> if (focused) if (showError && errorText != null) focusedErrorBorder
                                        ?: errorBorder ?: focusedBorder ?: VWInputBorder.None
                                else focusedBorder ?: VWInputBorder.None
                                else
                                    if (showError && errorText != null) errorBorder
                                            ?: enabledBorder ?: VWInputBorder.None
                                    else enabledBorder ?: VWInputBorder.None
                            }
                        }
                    }

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .let {
                                // finalBorder is a delegated property, so Kotlin cannot smart-cast
                                // it, and each branch casts it explicitly.
                                when (finalBorder) {
                                    is VWInputBorder.None -> it
                                    is VWInputBorder.Dashed -> (finalBorder as VWInputBorder.Dashed).run {
                                        // Dashed borders are drawn behind the content and take no
                                        // layout space.
                                        it.dashedOutlineBorder(
                                            strokeWidth = strokeWidth.dp,
                                            radius = radius.dp,
                                            color = color
                                        )
                                    }

                                    is VWInputBorder.Underlined -> (finalBorder as VWInputBorder.Underlined).run {
                                        // Only the top corners are clipped. The line is centred at
                                        // height minus stroke, so it ends one half-stroke above
                                        // the bottom edge: with a 56 px height and a 4 px stroke,
                                        // y is 52 and the line covers 50 to 54.
                                        it.clip(
                                            RoundedCornerShape(
                                                topStart = topStartRadius.dp,
                                                topEnd = topEndRadius.dp
                                            )
                                        )
                                            .drawBehind {
                                                drawLine(
                                                    color = color,
                                                    start = Offset(0f, size.height - strokeWidth.dp.toPx()),
                                                    end = Offset(size.width, size.height - strokeWidth.dp.toPx()),
                                                    strokeWidth = strokeWidth.dp.toPx()
                                                )
                                            }

                                    }

                                    is VWInputBorder.Filled -> (finalBorder as VWInputBorder.Filled).run {
                                        // Filled draws only a rectangular background with no shape
                                        // or stroke.
                                        it.background(
                                            color
                                        )
                                    }

                                    is VWInputBorder.Outlined -> (finalBorder as VWInputBorder.Outlined).run {
                                        // Outlined is the only style that rounds all four corners
                                        // independently.
                                        it.border(
                                            width = width.dp,
                                            color = color,
                                            shape = RoundedCornerShape(
                                                topStart = topStartRadius.dp,
                                                topEnd = topEndRadius.dp,
                                                bottomStart = bottomStartRadius.dp,
                                                bottomEnd = bottomEndRadius.dp
                                            )
                                        )
                                    }
                                }
                            }
                    ){
                        // content is the decorated text field passed in by CommonDecorationBox,
                        // drawn inside the bordered box.
                        content()
                    }
                }
            )
        }
    )
}

/**
 * Draws in the drawBehind phase, so it adds no size or padding and does not clip the content.
 */
fun Modifier.dashedOutlineBorder(
    strokeWidth: Dp,
    radius: Dp,
    color: Color
) = this.drawBehind {
    // The dash pattern is 10 px on and 10 px off in raw pixels, not dp, so dashes look shorter on
    // denser screens; the stroke is centred on the bounds, so half its width falls outside the
    // box.
    drawRoundRect(
        color = color,
        size = size,
        cornerRadius = CornerRadius(radius.toPx()),
        style = Stroke(
            width = strokeWidth.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        )
    )
}
