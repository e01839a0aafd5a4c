/*
 * Writes a set-state action's updates into a StateContext. It resolves the rebuild flag once, then
 * evaluates each update's new value and stores it under its state name. Expression values are
 * unwrapped from a map's "expr" entry or an "@{...}" string and evaluated against the scope
 * context. Literal values pass through unchanged. Failures are printed and become null instead of
 * stopping the action.
 */
package com.jallanor.digiaui.framework.actions.setState

import android.content.Context
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil

class SetStateProcessor : ActionProcessor<SetStateAction>() {
    override suspend fun execute(
        context: Context,
        action: SetStateAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String,
    ): Any? {
        // With no state context there is nothing to write to, so the action does nothing and
        // returns null.
        if (stateContext == null) {
            println("Warning: SetStateAction executed without a StateContext")
            return null
        }

        // Evaluate rebuild flag; non-boolean values are coerced, and it defaults to true
        val shouldRebuild = action.rebuild?.let { rebuild ->
            try {
                val rawValue = rebuild.value
                if (rebuild.isExpr()) {
                    val expression = when {
                        rawValue is Map<*, *> && rawValue.containsKey("expr") -> {
                            rawValue["expr"] as String
                        }
                        // For "@{a + b}", substring(2, length - 1) gives "a + b", dropping the
                        // two-character prefix and the closing brace.
                        rawValue is String && rawValue.startsWith("@{") && rawValue.endsWith("}") -> {
                            rawValue.substring(2, rawValue.length - 1)
                        }
                        else -> rawValue.toString()
                    }
                    val result = Expression.eval(expression, scopeContext)
                    // Boolean results are used directly and other results go through
                    // NumUtil.toBool. A null result or a caught exception gives null, which the
                    // elvis below turns into true.
                    result as? Boolean ?: result?.let { NumUtil.toBool(it) }
                } else {
                    rawValue as? Boolean ?: rawValue?.let { NumUtil.toBool(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: true

        // Execute state updates
        for (update in action.updates) {
            // An update with no newValue writes null to its state name.
            val value: Any? = update.newValue?.let { newValExpr ->
                try {
                    if (newValExpr.isExpr()) {
                        val rawValue = newValExpr.value
                        val expression =
                            when {
                                rawValue is Map<*, *> && rawValue.containsKey("expr") -> {
                                    rawValue["expr"] as String
                                }
                                rawValue is String && rawValue.startsWith("@{") && rawValue.endsWith("}") -> {
                                    rawValue.substring(2, rawValue.length - 1)
                                }
                                else -> rawValue.toString()
                            }
                        Expression.eval(expression, scopeContext)
                    } else {
                        newValExpr.value
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // All updates share one rebuild flag and run in list order, so a later update to the
            // same name overwrites an earlier one.
            stateContext.set(update.stateName, value, shouldRebuild)
        }
        return null
    }
}
