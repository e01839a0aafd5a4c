/*
 * Runs as a zero-argument function that resolves an ExprOr to a raw value during render and
 * subscribes to every state read while resolving it. Tracking brackets the whole resolution, and
 * each reported name is passed to observe so the value's inputs are watched.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.state.StateContext

// Evaluates the value while tracking the state it reads, then observes those states
class VWRichTextRenderEvalObserve1(private val stateContext: StateContext, private val expr: ExprOr<Any?>?, private val renderPayload: RenderPayload, private val decoder: ((Any?) -> Any?)?) : () -> Any? {
    
    override fun invoke(): Any? {
        // This must come before any evaluation so that reads made by Expression.eval or the
        // decoder are recorded.
        stateContext.startTracking()
        
        val result = if (expr != null) {
            val scopeContext = renderPayload.scopeContext
            try {
                if (expr.isExpr) {
                    // For expressions, evaluate and return as-is
                    val exprString = when {
                        // An expression comes in one of three forms. A map holds it under "expr".
                        // Text in the form "@{...}" has its wrapper stripped, so "@{a.b}" becomes
                        // "a.b". For any other value, its toString is evaluated.
                        expr.value is Map<*, *> && expr.value.containsKey("expr") -> 
                            expr.value["expr"] as String
                        expr.value is String && expr.value.startsWith("@{") && expr.value.endsWith("}") -> 
                            expr.value.substring(2, expr.value.length - 1)
                        else -> expr.value.toString()
                    }
                    Expression.eval(exprString, scopeContext as com.jallanor.digiaexpr.context.ExprContext)
                } else {
                    if (decoder != null) {
                        decoder.invoke(expr.value)
                    } else {
                        expr.value
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        
        // This sits outside the try, so tracking is closed even after a caught failure.
        val deps = stateContext.stopTracking()
        deps.forEach { dep ->
            stateContext.observe(dep)
        }
        
        return result
    }
}
