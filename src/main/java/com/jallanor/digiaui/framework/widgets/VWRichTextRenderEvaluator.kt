/*
 * Evaluates a rich-text node's value to a String when invoked, either by running an embedded
 * expression against the render payload's scope context or by decoding or converting the literal
 * value. Tracking on the state context brackets the whole call: it starts before evaluation, and
 * every path that stopTracking returns is passed to observe. Any exception during evaluation is
 * printed, and the result stays null.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList
import kotlin.TypeCastException
import kotlin.reflect.KClass

class VWRichTextRenderEvaluator(
    private val stateContext: StateContext,
    private val expr: ExprOr<String>?,
    private val renderPayload: RenderPayload,
    private val decoder: ((Any?) -> String?)?
) : () -> String? {

    /**
     * Tracking must start before any evaluation so that stopTracking returns what was collected in
     * between. It is stopped and its paths observed even when expr is null or evaluation throws.
     */
    override operator fun invoke(): String? {
        stateContext.startTracking()

        var result: String? = null

        if (expr != null) {
            val scopeContext = renderPayload.scopeContext

            try {
                if (expr.isExpr) {
                    val exprValue = expr.value
                    // Expression text comes from a map's "expr" entry, or from a "@{...}" string
                    // with its two-character prefix and closing brace removed, so "@{a.b}" becomes
                    // "a.b". Any other value is used through toString.
                    val exprStr: String = when {
                        exprValue is Map<*, *> && exprValue.containsKey("expr") -> exprValue["expr"] as String
                        exprValue is String && exprValue.startsWith("@{") && exprValue.endsWith("}") ->
                            exprValue.substring(2, exprValue.length - 1)
                        else -> exprValue.toString()
                    }
                    val evaluated = Expression.eval(exprStr, scopeContext)
                    result = evaluated?.let { castToString(it) }
                } else {
                    // A supplied decoder takes precedence over plain string conversion for literal
                    // values.
                    if (decoder != null) {
                        result = decoder(expr.value)
                    } else {
                        result = castToString(expr.value)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val dependencies = stateContext.stopTracking()
        for (path in dependencies) {
            stateContext.observe(path)
        }
        return result
    }

    // Converts a raw value to String, following the generic target-type conversion rules.
    private fun castToString(value: Any?): String? {
        // Null stays null and strings pass through unchanged; any other value ends up as its
        // toString().
        if (value == null) return null
        if (value is String) return value
        val type: KClass<*> = String::class
        val converted: Any? = when (type) {
            String::class -> value.toString()
            Int::class -> NumUtil.toInt(value)
            Double::class -> NumUtil.toDouble(value)
            Float::class -> NumUtil.toFloat(value)
            Boolean::class -> NumUtil.toBool(value)
            Number::class -> NumUtil.toNum(value)
            Map::class -> _toJsonLike(value)
            List::class -> _toList(value)
            else -> if (value is String) {
                value
            } else {
                Logger.error(
                    "CastError when trying to cast $value to ${String::class}",
                    "ObjectUtil",
                    TypeCastException()
                )
                null
            }
        }
        return converted as String?
    }
}
