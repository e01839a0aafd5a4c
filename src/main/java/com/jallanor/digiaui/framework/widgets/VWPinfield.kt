/*
 * Renders a PIN entry as a row of fixed-size boxes drawn over one BasicTextField, with each box
 * showing one typed character or a mask symbol. Render first resolves the length, the boolean
 * flags and the mask symbol. Each is either a literal or an expression evaluated against the
 * payload's scope, and falls back to a default when absent or when evaluation throws. Theme values
 * then size and style the boxes. Typed text lives in a remembered state string; every accepted
 * edit runs the onChanged action, and reaching the full length also runs onCompleted, both with
 * the current text bound as "pin". pinFieldBuilder makes the node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaexpr.context.ExprContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.textStyle
import com.jallanor.digiaui.framework.actions.LocalActionExecutor
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.state.LocalStateContextProvider
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils.ToUtils
import unnamed.LocalUIResources
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.models.VWNodeData

/**
 * The same props object is passed to the base constructor and kept as pinfieldProps, which Render
 * reads directly.
 */
class VWPinfield(
    refName: String? = null,
    commonProps: CommonProps? = null,
    private val pinfieldProps: PinfieldProps,
    parent: VirtualNode? = null,
    parentProps: Props? = null
) : VirtualLeafNode<PinfieldProps>(pinfieldProps, commonProps, parent, refName, parentProps) {

    /**
     * Recomposes whenever the pin state changes, so every box's character and mask are re-derived
     * from the whole current string on each edit.
     */
    @Composable
    override fun Render(payload: RenderPayload) {
        // Context, action executor, state context and resources are read here during composition
        // because the onValueChange callback runs outside composition, where CompositionLocal
        // values cannot be read; the callback captures them for executeAction.
        val context = LocalContext.current.applicationContext
        val actionExecutor = LocalActionExecutor.current
        val stateContext = LocalStateContextProvider.current
        val resources = LocalUIResources.current

        // Evaluate properties
        val length = pinfieldProps.length?.let { exprOr ->
            try {
                // For an expression valueExpr holds its raw form; for a literal it is used as the
                // value itself.
                val valueExpr = exprOr.value
                val value = if (exprOr.isExpr()) {
                    // An expression arrives as a map with an "expr" entry, as a string wrapped in
                    // @{...}, or as anything else whose toString is used; for example "@{count}"
                    // yields "count", and a map with expr "count" yields the same text.
                    val expressionString = when {
                        valueExpr is Map<*, *> && valueExpr.containsKey("expr") -> {
                            // A non-string "expr" entry makes this cast throw, which the catch
                            // turns into null so the default applies.
                            valueExpr["expr"] as String
                        }

                        valueExpr is String && valueExpr.startsWith("@{") && valueExpr.endsWith("}") -> {
                            valueExpr.substring(2, valueExpr.length - 1)
                        }

                        else -> valueExpr.toString()
                    }
                    // If payload.scopeContext is not an ExprContext this cast throws, which also
                    // ends in the catch and the default.
                    Expression.eval(expressionString, payload.scopeContext as ExprContext)
                } else {
                    valueExpr
                }

                when (value) {
                    null -> null
                    is Double -> value
                    else -> NumUtil.toDouble(value)
                }
            } catch (e: Exception) {
                // Any failure while resolving is only printed; returning null lets the elvis
                // default below take over, so a bad expression never stops rendering.
                e.printStackTrace()
                null
            }
        }?.toInt() ?: 4
        // Same resolution steps as length, but non-Boolean results go through NumUtil.toBool and
        // the default is false.
        val autoFocus = pinfieldProps.autoFocus?.let { exprOr ->
            try {
                val valueExpr = exprOr.value
                val value = if (exprOr.isExpr()) {
                    val expressionString = when {
                        valueExpr is Map<*, *> && valueExpr.containsKey("expr") -> {
                            valueExpr["expr"] as String
                        }

                        valueExpr is String && valueExpr.startsWith("@{") && valueExpr.endsWith("}") -> {
                            valueExpr.substring(2, valueExpr.length - 1)
                        }

                        else -> valueExpr.toString()
                    }
                    Expression.eval(expressionString, payload.scopeContext as ExprContext)
                } else {
                    valueExpr
                }

                when (value) {
                    null -> null
                    is Boolean -> value
                    else -> NumUtil.toBool(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false

        // Defaults to true; when false, onValueChange drops every edit, so the boxes keep their
        // current characters although the text field itself is not disabled.
        val enabled = pinfieldProps.enabled?.let { exprOr ->
            try {
                val valueExpr = exprOr.value
                val value = if (exprOr.isExpr()) {
                    val expressionString = when {
                        valueExpr is Map<*, *> && valueExpr.containsKey("expr") -> {
                            valueExpr["expr"] as String
                        }

                        valueExpr is String && valueExpr.startsWith("@{") && valueExpr.endsWith("}") -> {
                            valueExpr.substring(2, valueExpr.length - 1)
                        }

                        else -> valueExpr.toString()
                    }
                    Expression.eval(expressionString, payload.scopeContext as ExprContext)
                } else {
                    valueExpr
                }

                when (value) {
                    null -> null
                    is Boolean -> value
                    else -> NumUtil.toBool(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: true

        // When true, each filled box shows obscureSymbol instead of the typed character; defaults
        // to false.
        val obscureText = pinfieldProps.obscureText?.let { exprOr ->
            try {
                val valueExpr = exprOr.value
                val value = if (exprOr.isExpr()) {
                    val expressionString = when {
                        valueExpr is Map<*, *> && valueExpr.containsKey("expr") -> {
                            valueExpr["expr"] as String
                        }

                        valueExpr is String && valueExpr.startsWith("@{") && valueExpr.endsWith("}") -> {
                            valueExpr.substring(2, valueExpr.length - 1)
                        }

                        else -> valueExpr.toString()
                    }
                    Expression.eval(expressionString, payload.scopeContext as ExprContext)
                } else {
                    valueExpr
                }

                when (value) {
                    null -> null
                    is Boolean -> value
                    else -> NumUtil.toBool(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false

        val obscureSymbol = pinfieldProps.obscureSymbol?.let { exprOr ->
            try {
                val valueExpr = exprOr.value
                val value = if (exprOr.isExpr()) {
                    val expressionString = when {
                        valueExpr is Map<*, *> && valueExpr.containsKey("expr") -> {
                            valueExpr["expr"] as String
                        }

                        valueExpr is String && valueExpr.startsWith("@{") && valueExpr.endsWith("}") -> {
                            valueExpr.substring(2, valueExpr.length - 1)
                        }

                        else -> valueExpr.toString()
                    }
                    Expression.eval(expressionString, payload.scopeContext as ExprContext)
                } else {
                    valueExpr
                }

                // Any non-null result is shown through toString, so a numeric result appears as
                // its digits; null or an error falls back to "*".
                value?.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: "*"

        // Theme properties
        val defaultTheme = pinfieldProps.defaultPinTheme
        // Without a theme every box is 56 by 60 dp with an 8 dp rounded shape, a 1 dp black border
        // and a transparent fill; numeric theme sizes go through toFloat before becoming dp.
        val pinWidth = ((defaultTheme?.width ?: 56.0).toFloat()).dp
        val pinHeight = ((defaultTheme?.height ?: 60.0).toFloat()).dp
        val margin = ToUtils.edgeInsets(defaultTheme?.margin)
        val padding = ToUtils.edgeInsets(defaultTheme?.padding)
        val shape = ToUtils.borderRadius(defaultTheme?.borderRadius, RoundedCornerShape(8.dp))
        // A null from evalColor selects the fallback colour, here and for the border below.
        val backgroundColor = payload.evalColor(defaultTheme?.fillColor) ?: Color.Transparent
        val borderColor = payload.evalColor(defaultTheme?.borderColor) ?: Color.Black
        val borderWidth = (defaultTheme?.borderWidth ?: 1.0).toFloat().dp
        // The theme's textStyle is used only when it is a Map; anything else passes null to
        // payload.textStyle, and a null result there falls back to the theme's bodyLarge.
        val textStyleMap = defaultTheme?.textStyle?.let { it as? Map<*, *> }
        val textStyle: TextStyle = payload.textStyle(textStyleMap) ?: MaterialTheme.typography.bodyLarge

        // State
        var pin by remember { mutableStateOf("") }

        // Requests a numeric password keypad for the hidden field.
        val keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword
        )

        // The modifier built from the payload goes on the whole text field, so it wraps the row of
        // boxes rather than each box.
        val focusRequester = remember { FocusRequester() }
        val modifier = buildModifier(Modifier, payload).focusRequester(focusRequester)
        // With autoFocus the field takes focus once, when it first shows.
        if (autoFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }

        // The text comes from a remembered state string that starts empty and is not keyed to any
        // prop, so it survives recompositions but resets when the node leaves composition.
        BasicTextField(
            value = pin,
            onValueChange = { newPin ->
                if (newPin.length <= length && enabled) {
                    // Rejected edits leave pin unchanged, and because the field is controlled by
                    // pin it keeps showing the old text; with length 4, for example, a fifth typed
                    // digit is dropped.
                    pin = newPin
                    // onChanged runs for every accepted edit, deletions included, with the new
                    // text exposed as the variable "pin" in a fresh scope.
                    pinfieldProps.onChanged?.let { onChanged ->
                        payload.executeAction(context, onChanged, actionExecutor, stateContext, resources, DefaultScopeContext(variables = mapOf("pin" to newPin)))
                    }
                    // onCompleted runs after onChanged each time the text reaches exactly length
                    // characters, so deleting one digit and retyping it fires both actions again.
                    if (newPin.length == length) {
                        pinfieldProps.onCompleted?.let { onCompleted ->
                            payload.executeAction(context, onCompleted, actionExecutor, stateContext, resources, DefaultScopeContext(variables = mapOf("pin" to newPin)))
                        }
                    }
                }
            },
            modifier = modifier,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            // One box per pin position; the inner text field itself is not drawn
            decorationBox = { innerTextField ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Box count follows the resolved length, not the text, so unfilled positions
                    // still draw as blank boxes.
                    for (i in 0 until length) {
                        // With length 4, text "12" and obscureText on, the boxes show "*", "*", ""
                        // and "".
                        val pinChar = if (i < pin.length) {
                            if (obscureText) {
                                obscureSymbol
                            } else {
                                pin[i].toString()
                            }
                        } else {
                            ""
                        }
                        // The theme's margin goes around the box. Clip comes before background so
                        // the fill follows the shape, the border is drawn with the same shape, and
                        // padding applied last insets only the text inside the box.
                        Box(
                            modifier = Modifier
                                .padding(margin)
                                .size(pinWidth, pinHeight)
                                .clip(shape)
                                .background(backgroundColor)
                                .border(borderWidth, borderColor, shape)
                                .padding(padding),
                            contentAlignment = Alignment.Center
                        ) {
                            // Text is centred in its box and styled with the resolved textStyle; a
                            // multi-character obscureSymbol is drawn whole in each filled box.
                            Text(
                                text = pinChar,
                                textAlign = TextAlign.Center,
                                style = textStyle
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * No registerChildren callback is passed, so data.childGroups is not read.
 */
fun pinFieldBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWPinfield(
        refName = data.refName,
        commonProps = data.commonProps,
        pinfieldProps = PinfieldProps.fromJson(data.props.value),
        parent = parent,
        parentProps = data.parentProps,
    )
