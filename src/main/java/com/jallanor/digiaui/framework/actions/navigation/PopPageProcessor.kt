/*
 * Pops the current page when a pop-page action runs. The action's optional "maybe" flag and result
 * payload may each be a literal or an expression, and each is resolved against the scope context.
 * NavigationManager then receives both values. The private helpers turn a raw value or an
 * expression into the requested type and return null instead of throwing when evaluation or
 * conversion fails.
 */
package com.jallanor.digiaui.framework.actions.navigation

import android.content.Context

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.navigation.NavigationManager
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

class PopPageProcessor : ActionProcessor<PopPageAction>() {
    override suspend fun execute(
        context: Context,
        action: PopPageAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any? {
        // An absent maybe, or one that evaluates or converts to null, defaults to true.
        val maybe = action.maybe?.let {
            evaluate<Boolean>(it.isExpr, it.value, scopeContext)
        } ?: true

        // The result stays null when absent or unresolvable, so the pop then carries no result.
        val result = action.result?.let {
            evaluate<Any>(it.isExpr, it.value, scopeContext)
        }

        println("PopPageAction: Pop with result: $result, maybe: $maybe")

        NavigationManager.pop(result, maybe)

        return null
    }
}

// Evaluates an expression-or-value and converts it to T; any failure yields null.
private inline fun <reified T : Any> evaluate(isExpr: Boolean, value: Any?, scopeContext: ScopeContext?): T? {
    return try {
        if (isExpr) {
            val expressionString = when {
                // Three expression forms are accepted: a map with an "expr" key, a string wrapped
                // as @{...} whose wrapper is stripped (for example "@{x}" becomes "x"), or any
                // other value's string form.
                value is Map<*, *> && value.containsKey("expr") -> value["expr"] as String
                value is String && value.startsWith("@{") && value.endsWith("}") ->
                    value.substring(2, value.length - 1)
                else -> value!!.toString()
            }
            Expression.eval(expressionString, scopeContext)?.let { convertTo<T>(it) }
        } else {
            convertTo<T>(value)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private inline fun <reified T : Any> convertTo(value: Any?): T? {
    if (value == null) return null
    // Values already of type T are returned unchanged.
    if (value is T) return value
    // The requested class picks the converter; for example, asking for Int from a String routes it
    // through NumUtil.toInt.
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
            // Other target types log a cast error and yield null.
            Logger.error(
                "CastError when trying to cast $value to ${T::class}",
                "ObjectUtil",
                TypeCastException()
            )
            null
        }
    }
    return converted as T?
}
