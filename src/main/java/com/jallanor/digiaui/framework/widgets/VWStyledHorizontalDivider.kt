/*
 * Draws a horizontal divider whose props may be literal values or expressions evaluated against
 * the render payload's scope. Render resolves thickness, indents, height, colour, border pattern
 * and gradient, then draws one line on a Canvas centred in a padded Box. getLineStyleData turns
 * the pattern name into on/off intervals, which become a PathEffect. A gradient brush replaces the
 * plain colour whenever at least one gradient colour resolves. Expression props go through evalRaw
 * and then asDouble or asString, and any failure there falls back to the defaults set in Render.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaexpr.context.ExprContext
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.evalColor
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.utils.NumUtil

import kotlin.math.max
import kotlin.math.min

class VWStyledHorizontalDivider(
    refName: String?,
    commonProps: CommonProps?,
    parent: VirtualNode?,
    parentProps: Props? = null,
    dividerProps: StyledHorizontalDividerProps
) : VirtualLeafNode<StyledHorizontalDividerProps>(dividerProps, commonProps, parent, refName, parentProps) {

    @Composable
    override fun Render(payload: RenderPayload) {
        // Each default applies both when the prop is absent and when evaluation throws, because
        // evalDouble returns null in both cases.
        val thickness = evalDouble(props.thickness, payload) ?: 1.0
        val indent = evalDouble(props.indent, payload) ?: 0.0
        val endIndent = evalDouble(props.endIndent, payload) ?: 0.0
        val containerHeight = evalDouble(props.height, payload) ?: 16.0

        // An absent borderPattern gives solid with a butt cap; unrecognised strings also end up
        // solid and butt in getLineStyleData and toStrokeCap.
        val lineStyle =props.borderPattern?.value ?: "solid"
        val strokeCap = props.borderPattern?.strokeCap ?: "butt"
        val customDashPattern = props.borderPattern?.dashPattern

        // For example, "dashed" with thickness 2 and no custom pattern yields DASHED with
        // intervals [10.0, 4.0].
        val (pattern, dashPattern) = getLineStyleData(lineStyle, thickness, customDashPattern)

        val colorStr = evalString(props.color, payload)
        // Gray is used when the colour prop is missing, fails to evaluate, or evalColor gives
        // null.
        val lineColor = colorStr?.let { evalColor(payload,it) } ?: Color.Gray
        val strokeCapValue = strokeCap.toStrokeCap()

        val pathEffect = when (pattern) {
            LinePattern.DASHED, LinePattern.DOTTED -> {
                // The 3,3 fallback is reached only when a custom dash list is empty, since the
                // built-in dashed and dotted lists are never empty; intervals alternate on and off
                // lengths, starting at phase 0.
                val patternToUse = if (dashPattern.isNotEmpty()) dashPattern else listOf(3.0, 3.0)
                PathEffect.dashPathEffect(patternToUse.map { it.toFloat() }.toFloatArray(), 0f)
            }
            LinePattern.SOLID -> null
        }

        val gradientData = props.gradient
        // Colours that fail to resolve are dropped, and a list with none left becomes null, so the
        // plain colour is drawn instead.
        val gradientColors = gradientData?.colorList
            ?.mapNotNull { evalColor(payload, it.color) }
            ?.takeIf { it.isNotEmpty() }
        // Stops are collected independently of colours, so a dropped colour or a missing stop
        // leaves the counts unequal, and createGradientBrush then ignores the stops.
        val gradientStops = gradientData?.colorList
            ?.mapNotNull { (it.stop)?.toFloat() }

        val gradientType = gradientData?.type
        val gradientBegin = gradientData?.begin
        val gradientEnd = gradientData?.end
        val gradientCenter = gradientData?.center
        val gradientRadius = gradientData?.radius

        Box(
            modifier = buildModifier(Modifier, payload)
                .fillMaxWidth()
                .height(containerHeight.dp)
                .padding(start = indent.dp, end = endIndent.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // align(Center) overrides the Box's TopStart alignment, so the thickness-tall canvas
            // sits vertically in the middle of containerHeight.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(thickness.dp)
                    .align(Alignment.Center)
            ) {
                val canvasHeight = size.height
                // With the line at half the canvas height, a stroke as wide as thickness spans the
                // canvas from top to bottom.
                val lineY = canvasHeight / 2
                // The brush is built inside the draw scope because its start, end, centre and
                // radius depend on the measured canvas size.
                val gradientBrush = gradientColors?.let {
                    createGradientBrush(
                        type = gradientType,
                        colors = it,
                        stops = gradientStops,
                        begin = gradientBegin,
                        end = gradientEnd,
                        center = gradientCenter,
                        radius = gradientRadius,
                        canvasSize = size
                    )
                }

                if (gradientBrush != null) {
                    drawLine(
                        brush = gradientBrush,
                        start = Offset(0f, lineY),
                        end = Offset(size.width, lineY),
                        strokeWidth = thickness.dp.toPx(),
                        cap = strokeCapValue,
                        pathEffect = pathEffect
                    )
                } else {
                    drawLine(
                        color = lineColor,
                        start = Offset(0f, lineY),
                        end = Offset(size.width, lineY),
                        strokeWidth = thickness.dp.toPx(),
                        cap = strokeCapValue,
                        pathEffect = pathEffect
                    )
                }
            }
        }
    }

    private fun createGradientBrush(
        type: String?,
        colors: List<Color>,
        stops: List<Float>?,
        begin: String?,
        end: String?,
        center: String?,
        radius: Double?,
        canvasSize: Size
    ): Brush? {
        // A null result, whether from no colours or an unknown type, makes Render draw with the
        // solid colour.
        if (colors.isEmpty()) return null
        // Stops are used only when there is exactly one per colour; zip pairs each stop with the
        // colour at the same index.
        val hasValidStops = stops != null && stops.size == colors.size
        return when (type) {
            "linear" -> {
                // A missing begin maps to the left middle and a missing end to the right middle,
                // so the default linear gradient runs left to right at mid height.
                val start = alignmentToOffset(begin, canvasSize)
                val endOffset = alignmentToOffset(end, canvasSize, isEnd = true)
                if (hasValidStops) {
                    val colorStops = stops!!.zip(colors).toTypedArray()
                    Brush.linearGradient(
                        colorStops = *colorStops,
                        start = start,
                        end = endOffset
                    )
                } else {
                    Brush.linearGradient(
                        colors = colors,
                        start = start,
                        end = endOffset
                    )
                }
            }
            "angular" -> {
                val centerOffset = alignmentToOffset(center, canvasSize)
                // The radius fraction scales by the shorter canvas side; for a 300×2 canvas the
                // default 0.5 gives a radius of 1. The "angular" type is drawn as a radial
                // gradient.
                val radiusValue = ((radius ?: 0.5) *
                        min(canvasSize.width, canvasSize.height)).toFloat()
                if (hasValidStops) {
                    val colorStops = stops!!.zip(colors).toTypedArray()
                    Brush.radialGradient(
                        colorStops = *colorStops,
                        center = centerOffset,
                        radius = radiusValue
                    )
                } else {
                    Brush.radialGradient(
                        colors = colors,
                        center = centerOffset,
                        radius = radiusValue
                    )
                }
            }
            else -> null
        }
    }

    /**
     * Named alignments map to points in the canvas's own coordinates; a null or unknown name maps
     * to the middle of the right edge for an end point and the middle of the left edge otherwise.
     */
    private fun alignmentToOffset(alignment: String?, size: Size, isEnd: Boolean = false): Offset {
        val w = size.width
        val h = size.height
        return when (alignment) {
            "topLeft" -> Offset(0f, 0f)
            "topCenter" -> Offset(w / 2, 0f)
            "topRight" -> Offset(w, 0f)
            "centerLeft" -> Offset(0f, h / 2)
            "center" -> Offset(w / 2, h / 2)
            "centerRight" -> Offset(w, h / 2)
            "bottomLeft" -> Offset(0f, h)
            "bottomCenter" -> Offset(w / 2, h)
            "bottomRight" -> Offset(w, h)
            else -> if (isEnd) Offset(w, h / 2) else Offset(0f, h / 2)
        }
    }

    /**
     * Render treats DASHED and DOTTED the same way; both only select a dash PathEffect.
     */
    enum class LinePattern {
        SOLID, DASHED, DOTTED
    }

    /**
     * Intervals scale with thickness clamped to at least 1. Dotted at 0.5 gives [1, 1], and
     * dashdotted at 2 gives dash, gap, dot, gap as [6, 2, 2, 2]. Only "dashed" honours a custom
     * pattern, and the lowercase match makes "DASHED" count too.
     */
    private fun getLineStyleData(
        style: String,
        thickness: Double,
        customDashPattern: List<Double>?
    ): Pair<LinePattern, List<Double>> {
        return when (style.lowercase()) {
            "dashed" -> Pair(LinePattern.DASHED, customDashPattern ?: listOf(5.0 * max(thickness, 1.0), 2.0 * max(thickness, 1.0)))
            "dotted" -> Pair(LinePattern.DOTTED, listOf(max(thickness, 1.0), max(thickness, 1.0)))
            "dashdotted" -> Pair(LinePattern.DASHED, listOf(3.0 * max(thickness, 1.0), max(thickness, 1.0), max(thickness, 1.0), max(thickness, 1.0)))
            else -> Pair(LinePattern.SOLID, emptyList())
        }
    }

    /**
     * Matching ignores case; null and any other value give Butt.
     */
    private fun String?.toStrokeCap(): StrokeCap {
        return when (this?.lowercase()) {
            "round" -> StrokeCap.Round
            "square" -> StrokeCap.Square
            else -> StrokeCap.Butt
        }
    }

    // Expressions may come as a {"expr": ...} map or as an "@{...}" string.
    private fun evalRaw(expr: ExprOr<*>, payload: RenderPayload): Any? {
        // Non-expression values are returned unchanged without touching the scope.
        if (!expr.isExpr()) return expr.value
        val raw = expr.value

        // The map form takes its "expr" entry, and "@{a+b}" becomes "a+b". Any other value is
        // evaluated from its toString text. A non-String "expr" entry throws here, which the
        // callers catch.
        val exprBody = when {
            raw is Map<*, *> && raw.containsKey("expr") -> raw["expr"] as String
            raw is String && raw.startsWith("@{") && raw.endsWith("}") ->
                raw.substring(2, raw.length - 1)
            else -> raw.toString()
        }
        // The scope is cast to ExprContext, and a failing cast throws into the callers' catch
        // blocks like any evaluation error.
        return Expression.eval(
            exprBody,
            payload.scopeContext as ExprContext
        )
    }

    private fun evalDouble(expr: ExprOr<*>?, payload: RenderPayload): Double? {
        expr ?: return null
        // Any exception from evaluation or conversion is printed and turned into null, so Render
        // falls back to its default.
        return try {
            asDouble(evalRaw(expr, payload))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun evalString(expr: ExprOr<*>?, payload: RenderPayload): String? {
        expr ?: return null
        // Same handling as evalDouble, but the evaluated value is turned into text instead of a
        // number.
        return try {
            asString(evalRaw(expr, payload))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun asDouble(value: Any?): Double? = when (value) {
        null -> null
        is Double -> value
        else -> NumUtil.toDouble(value)
    }

    /**
     * Every non-null value is turned into its toString text, so a numeric colour value reaches
     * evalColor as decimal text.
     */
    private fun asString(value: Any?): String? =
        value?.toString()
}
