/*
 * Helpers around the expression engine for raw config values: hasExpression tells whether a value
 * is a text holding a ${...} part, and evaluateNestedExpressions walks maps and lists and
 * evaluates every such text among their leaves, leaving everything else as it is.
 */
package com.jallanor.digiaui.framework.expression

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.expr.ScopeContext

/** True when this value is a text holding a `${...}` part. */
@JvmName("hasExpressionExt")
fun Any.hasExpression(): Boolean = this is String && Regex("\\$\\{.*}", RegexOption.DOT_MATCHES_ALL).containsMatchIn(this)

/** True when [value] is a text holding a `${...}` part. */
fun hasExpression(value: Any): Boolean = value.hasExpression()

/**
 * Returns [value] with every expression text among its nested map and list leaves replaced by its
 * value in [scopeContext]. A failing expression throws, as Expression.eval does.
 */
fun evaluateNestedExpressions(value: Any?, scopeContext: ScopeContext?): Any? = when (value) {
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to evaluateNestedExpressions(v, scopeContext) }
    is List<*> -> value.map { evaluateNestedExpressions(it, scopeContext) }
    is String -> if (value.hasExpression()) Expression.eval(value, scopeContext) else value
    else -> value
}
