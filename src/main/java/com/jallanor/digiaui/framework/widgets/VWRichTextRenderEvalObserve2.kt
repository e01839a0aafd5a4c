/*
 * Resolves an ExprOr to an Int during render and subscribes to every state read while resolving
 * it. Expression values are reduced to an expression string, evaluated against the render scope
 * and converted with castToInt. Literal values go through the decoder when one is given, and
 * through castToInt otherwise. Tracking brackets the whole resolution, and its reported names are
 * passed to observe.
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
import kotlin.reflect.KClass

// Evaluates the value as Int while tracking the state it reads, then observes those states
class VWRichTextRenderEvalObserve2(private val stateContext: StateContext, private val expr: ExprOr<Int>?, private val renderPayload: RenderPayload, private val decoder: ((Any?) -> Int?)?) : () -> Int? {
    
    override fun invoke(): Int? {
        // This is opened before any evaluation so that every state read below is recorded as a
        // dependency.
        stateContext.startTracking()
        
        val result = if (expr != null) {
            val scopeContext = renderPayload.scopeContext
            try {
                if (expr.isExpr) {
                    // For expressions, evaluate and convert the result to Int
                    val exprString = when {
                        expr.value is Map<*, *> && expr.value.containsKey("expr") -> 
                            expr.value["expr"] as String
                        // "@{count + 1}" becomes "count + 1". A map must carry its expression
                        // under "expr", and text without both markers is evaluated whole.
                        expr.value is String && expr.value.startsWith("@{") && expr.value.endsWith("}") -> 
                            expr.value.substring(2, expr.value.length - 1)
                        else -> expr.value.toString()
                    }
                    castToInt(Expression.eval(exprString, scopeContext as com.jallanor.digiaexpr.context.ExprContext))
                } else {
                    if (decoder != null) {
                        // The decoder's result is returned as is, without going through castToInt.
                        decoder(expr.value)
                    } else {
                        castToInt(expr.value)
                    }
                }
            } catch (e: Exception) {
                // Any exception from extracting the string, the ExprContext cast, evaluation or
                // decoding yields null instead of propagating.
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        
        // This sits after the try, so tracking is closed even when resolution fails.
        val deps = stateContext.stopTracking()
        deps.forEach { dep ->
            stateContext.observe(dep)
        }
        
        return result
    }

    // Converts by the target type: Int values pass through, others go through NumUtil
    private fun castToInt(value: Any?): Int? {
        if (value == null) return null
        // Int values return at once. Because targetClass is Int::class, every other non-null
        // value, such as 3.0 or "3", is handed to NumUtil.toInt.
        if (value is Int) return value
        val targetClass: KClass<*> = Int::class
        val converted: Any? = when (targetClass) {
            String::class -> value.toString()
            Int::class -> NumUtil.toInt(value)
            Double::class -> NumUtil.toDouble(value)
            Float::class -> NumUtil.toFloat(value)
            Boolean::class -> NumUtil.toBool(value)
            Number::class -> NumUtil.toNum(value)
            Map::class -> _toJsonLike(value)
            List::class -> _toList(value)
            else -> if (value is Int) {
                value
            } else {
                Logger.error("CastError when trying to cast " + value + " to " + Int::class, "ObjectUtil", TypeCastException())
                null
            }
        }
        return converted as Int?
    }
}
