/*
 * Evaluates an ExprOr into a number inside a state-tracking window, then observes every key the
 * window reports, and exposes this as a plain function value. castTo does the numeric conversion,
 * and invoke runs tracking, evaluation and subscription in that order.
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
    // The branch follows the requested class, so castTo<Number>() goes through NumUtil.toNum,
    // while an unlisted class logs a CastError and yields null.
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
    // If the conversion yields null, defaultValue is returned instead, and that is null unless the
    // caller passes one.
    return (converted ?: defaultValue) as T?
}

internal class EvalObserve1(private val stateContext: StateContext, private val expr: ExprOr<*>?, private val payload: RenderPayload, private val decoder: ((Any?) -> Any?)?) : () -> Any? {
    override fun invoke(): Any? {
        // Tracking opens before evaluation and closes after it; because exceptions are caught
        // inside the let block, stopTracking is reached even when evaluation fails.
        stateContext.startTracking()

        val result = expr?.let { exprOr ->
            try {
                if (exprOr.isExpr()) {
                    val expr = exprOr.value
                    val cleanExpr = when {
                        expr is Map<*, *> && expr.containsKey("expr") -> expr["expr"] as String
                        // For example "@{a + 1}" becomes "a + 1"; a Map must hold a String under
                        // "expr", or the cast throws and the catch returns null.
                        expr is String && expr.startsWith("@{") && expr.endsWith("}") -> expr.substring(2, expr.length - 1)
                        else -> expr.toString()
                    }
                    val rawValue = Expression.eval(cleanExpr, payload.scopeContext)
                    rawValue?.castTo<Number>()
                } else {
                    // When a decoder is supplied, its result is returned without conversion;
                    // otherwise the literal is cast to Number.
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
