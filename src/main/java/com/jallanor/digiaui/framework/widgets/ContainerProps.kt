/*
 * Props of the container widget, read from its JSON: shape and corner radius, colour or gradient,
 * elevation and shadows, border, margin and padding, size bounds (dp or "50%"), the child's
 * alignment and a background image. Gradients become brushes sized to the drawn box.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

/**
 * Props of [VWContainer].
 */
data class ContainerProps(
    val shape: String? = null,
    val borderRadius: Any? = null,
    val color: Any? = null,
    val gradient: Gradient? = null,
    val elevation: Double? = null,
    val childAlignment: String? = null,
    val margin: Any? = null,
    val padding: Any? = null,
    val border: Border? = null,
    val shadow: List<Shadow>? = null,
    val width: Any? = null,
    val height: Any? = null,
    val minWidth: Any? = null,
    val minHeight: Any? = null,
    val maxWidth: Any? = null,
    val maxHeight: Any? = null,
    val decorationImage: DecorationImage? = null,
) {
    /** A linear (from [begin] to [end], alignment names) or "radial" gradient over [colorList]. */
    data class Gradient(val type: String?, val colorList: List<ColorStop>, val begin: String?, val end: String?) {
        /** The brush of this gradient with its colours resolved in [payload]; null with under two colours. */
        fun toBrush(payload: RenderPayload): Brush? {
            val colors = colorList.map { payload.evalColor(it.color) ?: Color.Transparent }
            if (colors.size < 2) return null
            // Stops count only when every colour has one; otherwise the colours are spread evenly.
            val stops = colorList.mapNotNull { it.stop?.toFloat() }.takeIf { it.size == colors.size }
            return object : ShaderBrush() {
                override fun createShader(size: Size): Shader {
                    val box = IntSize(size.width.toInt(), size.height.toInt())
                    fun point(name: String?, default: Alignment) =
                        toAlignment(name, default).align(IntSize.Zero, box, LayoutDirection.Ltr).let { Offset(it.x.toFloat(), it.y.toFloat()) }
                    return if (type == "radial") {
                        RadialGradientShader(point(null, Alignment.Center), size.maxDimension / 2, colors, stops)
                    } else {
                        LinearGradientShader(
                            point(begin, Alignment.CenterStart),
                            point(end, Alignment.CenterEnd),
                            colors,
                            stops,
                        )
                    }
                }
            }
        }

        companion object {
            /** Reads the keys type, colorList ([ColorStop]s), begin and end. */
            fun fromJson(json: Map<String, Any?>): Gradient = Gradient(
                type = json["type"] as? String,
                colorList = _toList(json["colorList"]).orEmpty().mapNotNull { _toJsonLike(it)?.let(ColorStop::fromJson) },
                begin = json["begin"] as? String,
                end = json["end"] as? String,
            )
        }
    }

    /** Border: width in dp, colour or gradient, and the pattern drawCustomBorder takes. */
    data class Border(
        val borderWidth: Double?,
        val borderColor: Any?,
        val borderGradient: Gradient?,
        val borderPattern: String?,
        val dashPattern: List<Double>?,
        val strokeCap: String?,
    )

    /** One box shadow; lengths in dp. */
    data class Shadow(val color: Any?, val blur: Double?, val spreadRadius: Double?, val offsetX: Double?, val offsetY: Double?)

    /** Background image: an http(s) source, its alignment, fit and opacity. */
    data class DecorationImage(val source: String?, val alignment: String?, val fit: String?, val opacity: Double?)

    companion object {
        /** Reads the props by their field names; border, shadow and decorationImage are nested maps. */
        fun fromJson(json: Map<String, Any?>): ContainerProps {
            fun gradient(v: Any?) = _toJsonLike(v)?.let { Gradient.fromJson(it) }
            return ContainerProps(
                shape = json["shape"] as? String,
                borderRadius = json["borderRadius"],
                color = json["color"],
                gradient = gradient(json["gradient"]),
                elevation = NumUtil.toDouble(json["elevation"]),
                childAlignment = json["childAlignment"] as? String,
                margin = json["margin"],
                padding = json["padding"],
                border = _toJsonLike(json["border"])?.let {
                    Border(
                        borderWidth = NumUtil.toDouble(it["borderWidth"]),
                        borderColor = it["borderColor"],
                        borderGradient = gradient(it["borderGradient"]),
                        borderPattern = it["borderPattern"] as? String,
                        dashPattern = _toList(it["dashPattern"])?.mapNotNull { d -> NumUtil.toDouble(d) },
                        strokeCap = it["strokeCap"] as? String,
                    )
                },
                shadow = _toList(json["shadow"])?.mapNotNull { _toJsonLike(it) }?.map {
                    Shadow(
                        it["color"],
                        NumUtil.toDouble(it["blur"]),
                        NumUtil.toDouble(it["spreadRadius"]),
                        NumUtil.toDouble(it["offsetX"]),
                        NumUtil.toDouble(it["offsetY"]),
                    )
                },
                width = json["width"],
                height = json["height"],
                minWidth = json["minWidth"],
                minHeight = json["minHeight"],
                maxWidth = json["maxWidth"],
                maxHeight = json["maxHeight"],
                decorationImage = _toJsonLike(json["decorationImage"])?.let {
                    DecorationImage(
                        it["source"] as? String,
                        it["alignment"] as? String,
                        it["fit"] as? String,
                        NumUtil.toDouble(it["opacity"]),
                    )
                },
            )
        }
    }
}
