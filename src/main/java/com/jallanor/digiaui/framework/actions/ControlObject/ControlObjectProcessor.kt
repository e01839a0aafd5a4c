/*
 * Runs a control-object action. It resolves the target object and each argument against the scope,
 * then asks the method binding registry to invoke the named method with them. Evaluation errors
 * are printed and turned into null rather than thrown, so only a null target stops the call.
 */
package com.jallanor.digiaui.framework.actions.ControlObject

import android.content.Context
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.datatype.methodbinding.MethodBindingRegistry
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.state.StateContext

class ControlObjectProcessor(
    private val registry: MethodBindingRegistry
) : ActionProcessor<ControlObjectAction>() {
    override suspend fun execute(
        context: Context,
        action: ControlObjectAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any? {
        // The object is null when dataType is null, when its expression evaluates to null, or when
        // evaluation throws; each of these leads to the exception below.
        val target = action.dataType?.let { evaluate(it, scopeContext) }
        if (target == null) {
            throw IllegalStateException("Object of type ${action.dataType} not found")
        }
        // Arguments keep their names. A null entry or a failed evaluation becomes a null value,
        // and absent args become an empty map.
        val args = action.args?.mapValues { it.value?.let { v -> evaluate(v, scopeContext) } } ?: emptyMap()
        registry.execute(target, action.method, args)
        // Whatever registry.execute returns is discarded, so this action always yields null.
        return null
    }

    // Resolves an expression ("@{...}" or {"expr": ...}) against the scope, or returns the literal value
    private fun evaluate(value: ExprOr<*>, scopeContext: ScopeContext?): Any? {
        return try {
            return if (value.isExpr()) {
                // A map uses its "expr" entry, which must be a String; otherwise the cast throws
                // and the catch returns null. A map without that key is evaluated through its
                // toString form.
                val expr = when (val raw = value.value) {
                    is Map<*, *> -> if (raw.containsKey("expr")) raw["expr"] as String else raw.toString()
                    is String -> {
                        // For example, "@{item.count}" becomes "item.count", and a string without
                        // this wrapper is evaluated as written.
                        if (raw.startsWith("@{") && raw.endsWith("}")) {
                            raw.substring(2, raw.length - 1)
                        } else {
                            raw
                        }
                    }
                    else -> raw.toString()
                }
                Expression.eval(expr, scopeContext)
            } else {
                // Literal values are returned as they are, without evaluation.
                value.value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
