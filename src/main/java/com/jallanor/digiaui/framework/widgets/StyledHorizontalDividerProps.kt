/*
 * Props of the styled horizontal divider, read from its JSON: thickness, indents, height and
 * colour (each a literal or an expression), the line pattern and a gradient over colour stops.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWStyledHorizontalDivider].
 */
data class StyledHorizontalDividerProps(
    val thickness: ExprOr<*>? = null,
    val indent: ExprOr<*>? = null,
    val endIndent: ExprOr<*>? = null,
    val height: ExprOr<*>? = null,
    val color: ExprOr<*>? = null,
    val borderPattern: BorderPattern? = null,
    val gradient: Gradient? = null,
) {
    /** The line pattern (solid, dashed, dotted, dashdotted), its cap and a custom dash list. */
    data class BorderPattern(val value: String?, val strokeCap: String?, val dashPattern: List<Double>?)

    /** A "linear" (from [begin] to [end]) or "angular" (about [center]) gradient over [colorList]. */
    data class Gradient(
        val colorList: List<ColorStop>?,
        val type: String?,
        val begin: String?,
        val end: String?,
        val center: String?,
        val radius: Double?,
    )

    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): StyledHorizontalDividerProps = StyledHorizontalDividerProps(
            thickness = ExprOr.fromJson<Any>(json["thickness"]),
            indent = ExprOr.fromJson<Any>(json["indent"]),
            endIndent = ExprOr.fromJson<Any>(json["endIndent"]),
            height = ExprOr.fromJson<Any>(json["height"]),
            color = ExprOr.fromJson<Any>(json["color"]),
            borderPattern = _toJsonLike(json["borderPattern"])?.let {
                BorderPattern(
                    value = it["value"] as? String,
                    strokeCap = it["strokeCap"] as? String,
                    dashPattern = (it["dashPattern"] as? List<*>)?.mapNotNull { d -> NumUtil.toDouble(d) },
                )
            },
            gradient = _toJsonLike(json["gradient"])?.let {
                Gradient(
                    colorList = (it["colorList"] as? List<*>)?.mapNotNull { s -> _toJsonLike(s)?.let(ColorStop::fromJson) },
                    type = it["type"] as? String,
                    begin = it["begin"] as? String,
                    end = it["end"] as? String,
                    center = it["center"] as? String,
                    radius = NumUtil.toDouble(it["radius"]),
                )
            },
        )
    }
}
