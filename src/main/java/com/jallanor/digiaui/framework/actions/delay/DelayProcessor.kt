/*
 * Pauses the calling coroutine for the duration in a DelayAction, then always returns null. The
 * duration is either a literal or an expression evaluated against the scope context. Three
 * expression shapes are accepted: a map with an "expr" key, an "@{...}" wrapped string, or the
 * string form of any other value. Any exception raised while resolving or converting the duration
 * is printed and treated as no delay, so the action finishes at once. toInteger turns the resolved
 * value into an Int through NumUtil.
 */
package com.jallanor.digiaui.framework.actions.delay

import android.content.Context
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList
import kotlinx.coroutines.delay
import kotlin.TypeCastException
import kotlin.reflect.KClass

class DelayProcessor :
    ActionProcessor<DelayAction>() {

    override suspend fun execute(
        context: Context,
        action: DelayAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any? {

        // Stays null when durationInMs is absent or when evaluation or conversion throws, and in
        // both cases no delay happens.
        val duration = try {
            action.durationInMs?.let {
                if (it.isExpr()) {
                    val expression = it.value.let { value ->
                        if (value is Map<*, *> && value.containsKey("expr")) {
                            // An "expr" entry that is not a String throws ClassCastException here,
                            // and the catch below handles it.
                            value["expr"] as String
                        } else if (value is String && value.startsWith("@{") && value.endsWith("}")) {
                            // For example, "@{a + 1}" becomes "a + 1" by dropping the
                            // two-character prefix and the closing brace.
                            value.substring(2, value.length - 1)
                        } else {
                            value.toString()
                        }
                    }

                    // A null scopeContext is passed through as is, so the expression sees whatever
                    // bindings eval provides without it.
                    val result = Expression.eval(
                        expression,
                        scopeContext
                    )

                    toInteger(result)
                } else {
                    toInteger(it.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        duration?.let {
            // This suspends without blocking a thread, and a zero or negative value returns
            // immediately.
            delay(it.toLong())
        }
        return null
    }

    // Converts a value to Int by the target-type dispatch of the generic conversion; null if not convertible.
    private fun toInteger(value: Any?): Int? {
        if (value == null) return null
        // Int values return here without going through NumUtil.
        if (value is Int) return value
        val type: KClass<*> = Int::class
        val converted: Any? = when (type) {
            String::class -> value.toString()
            Int::class -> NumUtil.toInt(value)
            Double::class -> NumUtil.toDouble(value)
            Float::class -> NumUtil.toFloat(value)
            Boolean::class -> NumUtil.toBool(value)
            Number::class -> NumUtil.toNum(value)
            Map::class -> _toJsonLike(value)
            List::class -> _toList(value)
            else -> {
                if (value is Int) {
                    value
                } else {
                    Logger.error(
                        "CastError when trying to cast $value to ${Int::class}",
                        "ObjectUtil",
                        TypeCastException()
                    )
                    null
                }
            }
        }
        return converted as Int?
    }
}
