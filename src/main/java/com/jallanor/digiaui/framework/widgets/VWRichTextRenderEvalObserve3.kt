/*
 * Resolves an ExprOr to a String during render and subscribes to every state read while resolving
 * it. Expression values are reduced to an expression string, evaluated against the render scope
 * and converted by castToString. Literal values go through the decoder when one is given, and
 * through castToString otherwise. Tracking starts before and stops after the whole resolution, and
 * each reported name is passed to observe.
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

// Evaluates the value as String while tracking the state it reads, then observes those states
class VWRichTextRenderEvalObserve3(private val stateContext: StateContext, private val expr: ExprOr<String>?, private val renderPayload: RenderPayload, private val decoder: ((Any?) -> String?)?) : () -> String? {
    
    override fun invoke(): String? {
        // This must come before evaluation so that every state read is recorded.
        stateContext.startTracking()
        
        val result = if (expr != null) {
            val scopeContext = renderPayload.scopeContext
            try {
                if (expr.isExpr) {
                    // For expressions, evaluate and convert the result to String
                    val exprString = when {
                        // A map must hold its expression under "expr" as a String. Otherwise the
                        // cast throws and the result is null.
                        expr.value is Map<*, *> && expr.value.containsKey("expr") -> 
                            expr.value["expr"] as String
                        // "@{user.name}" is stripped to "user.name". Text without both markers is
                        // evaluated whole.
                        expr.value is String && expr.value.startsWith("@{") && expr.value.endsWith("}") -> 
                            expr.value.substring(2, expr.value.length - 1)
                        else -> expr.value.toString()
                    }
                    castToString(Expression.eval(exprString, scopeContext as com.jallanor.digiaexpr.context.ExprContext))
                } else {
                    if (decoder != null) {
                        // The decoder's result is returned as is, without going through
                        // castToString.
                        decoder(expr.value)
                    } else {
                        castToString(expr.value)
                    }
                }
            } catch (e: Exception) {
                // Failures in extraction, the ExprContext cast, evaluation or decoding print a
                // stack trace and yield null.
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        
        // This is placed after the try so tracking is closed even when resolution fails.
        val deps = stateContext.stopTracking()
        deps.forEach { dep ->
            stateContext.observe(dep)
        }
        
        return result
    }

    // Converts by the target type: String values pass through, null stays null
    private fun castToString(value: Any?): String? {
        if (value == null) return null
        // Null and String values return directly. Because targetClass is String::class, anything
        // else becomes its toString, so 42 yields "42".
        if (value is String) return value
        val targetClass: KClass<*> = String::class
        val converted: Any? = when (targetClass) {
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
                Logger.error("CastError when trying to cast " + value + " to " + String::class, "ObjectUtil", TypeCastException())
                null
            }
        }
        return converted as String?
    }
}
