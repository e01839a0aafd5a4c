/*
 * Colours and text styles for widgets, resolved in a render payload: a colour is a name of the
 * config's colours or a hex text ("#RRGGBB", "#AARRGGBB"), possibly given as an expression; a text
 * style is a map of style keys over a named style.
 */
package com.jallanor.digiaui.framework

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil
import unnamed.resourceColor

/** The colour [value] names, evaluated first when it is an expression; null when it names none. */
fun RenderPayload.evalColor(value: Any?): Color? =
    (ExprOr.fromValue<Any>(value)?.evaluate<Any>(scopeContext) as? String)?.let { resourceColor(it, resources) }

/** Plain-function form of [evalColor]. */
@JvmName("evalColorOf")
fun evalColor(payload: RenderPayload, value: Any?): Color? = payload.evalColor(value)

/** The colour [name] names; null when it names none. */
fun RenderPayload.color(name: String): Color? = resourceColor(name, resources)

/**
 * The text style [map] describes: the named style under "token", with "fontSize" (sp),
 * "fontWeight" (100-900, "w500", "bold"), "fontStyle" ("italic"), "textColor" and "fontFamily"
 * over it. Null for no map.
 */
fun RenderPayload.textStyle(map: Map<*, *>?): TextStyle? {
    if (map == null) return null
    val base = (map["token"] as? String)?.let { resources.textStyles?.get(it) } ?: TextStyle()
    val weight = map["fontWeight"]?.toString()
    return base.merge(
        TextStyle(
            color = evalColor(map["textColor"]) ?: Color.Unspecified,
            fontSize = NumUtil.toDouble(map["fontSize"])?.sp ?: TextUnit.Unspecified,
            fontWeight = if (weight == "bold") FontWeight.Bold else NumUtil.toInt(weight?.removePrefix("w"))?.let { FontWeight(it) },
            fontStyle = if (map["fontStyle"] == "italic") FontStyle.Italic else null,
            fontFamily = (map["fontFamily"] as? String)?.let { resources.fontFactory?.getFontFamily(it) },
        ),
    )
}
