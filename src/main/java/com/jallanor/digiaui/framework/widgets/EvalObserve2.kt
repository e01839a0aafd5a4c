/*
 * Turns an ExprOr into a numeric value while recording the state keys touched during the work,
 * then subscribes to each of those keys. Callers use an instance as a function, and castTo handles
 * the conversion of evaluated and literal values.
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

/**
 * Converts a raw value to [T], falling back to [defaultValue] when it is null or cannot be converted.
 */
private inline fun <reified T : Any> Any?.castTo(defaultValue: T? = null): T? {
    val value = this ?: return defaultValue
    if (value is T) return value
    // The requested class picks the converter: Number uses NumUtil.toNum, and any class that is
    // not listed logs an error and gives null.
    val converted: Any? = when (T::class) {
        String::class -> value.toString()
        Int::class -> NumUtil.toInt(value)
        Double::class -> NumUtil.toDouble(value)
        Float::class -> NumUtil.toFloat(value)
        Boolean::class -> NumUtil.toBool(value)
        Number::class -> NumUtil.toNum(value)
        Map::class -> _toJsonLike(value)
        List::class -> _toList(value)
        else -> if (value is T) {
            value
        } else {
            Logger.error("CastError when trying to cast " + value + " to " + T::class, "ObjectUtil", TypeCastException())
            null
        }
    }
    // A null conversion result is replaced by defaultValue, so a failed castTo<Number>() with no
    // default returns null.
    return (converted ?: defaultValue) as T?
}

internal class EvalObserve2(private val stateContext: StateContext, private val expr: ExprOr<*>?, private val payload: RenderPayload, private val decoder: ((Any?) -> Any?)?) : () -> Any? {
    override fun invoke(): Any? {
        // stopTracking must pair with this call; errors are caught inside the evaluation, so the
        // close and the observe loop always run.
        stateContext.startTracking()

        val result = expr?.let { exprOr ->
            try {
                if (exprOr.isExpr()) {
                    val expr = exprOr.value
                    val cleanExpr = when {
                        expr is Map<*, *> && expr.containsKey("expr") -> expr["expr"] as String
                        // The "@{" prefix and the trailing "}" are removed, so "@{x}" becomes "x";
                        // any other value is evaluated from its toString().
                        expr is String && expr.startsWith("@{") && expr.endsWith("}") -> expr.substring(2, expr.length - 1)
                        else -> expr.toString()
                    }
                    val rawValue = Expression.eval(cleanExpr, payload.scopeContext)
                    rawValue?.castTo<Number>()
                } else {
                    // A decoder's output is passed through as it is, while a literal with no
                    // decoder becomes a Number or null.
                    if (decoder != null) decoder.invoke(exprOr.value) else exprOr.value.castTo<Number>()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        val dependencies = stateContext.stopTracking()
        dependencies.forEach { key ->
            stateContext.observe(key)
        }

        return result
    }
}
