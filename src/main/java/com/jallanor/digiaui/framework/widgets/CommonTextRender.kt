/*
 * Draws the text of text props in a render payload: the text with every expression in it resolved
 * in the payload's scope, in the props' style over the ambient one, with the line limit, overflow
 * and alignment.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.textStyle

/** Shows [textProps] resolved in [payload]; a text whose expression fails shows as empty. */
@Composable
fun CommonTextRender(textProps: TextProps, payload: RenderPayload, modifier: Modifier) {
    // deepEvaluate also resolves text mixed with ${...} parts, which evaluate keeps as a literal.
    val text = try {
        textProps.text?.deepEvaluate(payload.scopeContext)?.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    Text(
        text = text ?: "",
        modifier = modifier,
        style = LocalTextStyle.current.merge(payload.textStyle(textProps.textStyle)),
        maxLines = payload.eval<Int>(textProps.maxLines) ?: Int.MAX_VALUE,
        overflow = if (textProps.overflow == "ellipsis") TextOverflow.Ellipsis else TextOverflow.Clip,
        textAlign = when (payload.eval<String>(textProps.textAlign)?.lowercase()) {
            "center" -> TextAlign.Center
            "right", "end" -> TextAlign.End
            "justify" -> TextAlign.Justify
            "left", "start" -> TextAlign.Start
            else -> null
        },
    )
}
