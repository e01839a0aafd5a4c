/*
 * Wraps a raw configuration value that is either a literal or an expression, decides once at
 * construction which it is, and resolves it only when asked. The factories turn null into null and
 * wrap everything else unchanged. evaluate runs expressions through Expression.eval with a
 * ScopeContext, or converts literals, and coerces the result to the requested type with NumUtil
 * and the JSON and list helpers. deepEvaluate instead walks nested structures through
 * evaluateNestedExpressions. The wrapped value never changes, so toJson hands back exactly what
 * was given.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

/**
 * Expression wrapper class that handles both literal values and Jallanor expressions.
 * Expressions are identified either by a Map containing an "expr" key ({"expr": "..."})
 * or by a string of the form "${...}".
 */
class ExprOr<T> private constructor(
    val value: Any,
) {
    /**
     * Whether this value represents a Jallanor expression.
     * Expressions are detected based on the value itself.
     */
    @get:JvmName("isExprValue")
    val isExpr: Boolean = isExpression(value)

    /** Function form of [isExpr], as most callers use it. */
    fun isExpr(): Boolean = isExpr

    /**
     * Evaluates the expression or returns the literal value with type conversion.
     *
     * @param scopeContext The expression context for evaluation
     * @param decoder Optional custom conversion function for literal values
     * @return The evaluated value or literal value
     */
    inline fun <reified R> evaluate(scopeContext: ScopeContext?, noinline decoder: ((Any) -> R?)? = null): R? {
        // Any exception from parsing, evaluating or casting is printed and turned into null, so a
        // caller cannot tell a failed evaluation from a genuinely null result.
        return try {
            if (isExpr) {
                // Handle both Map with "expr" key and plain string expressions
                val expressionString = when {
                    // Only the presence of the key is checked; a non-string "expr" field fails the
                    // String cast, and the catch below turns that into null.
                    value is Map<*, *> && value.containsKey("expr") -> {
                        // For Map format: use the expr field
                        value["expr"] as String
                    }
                    value is String && value.startsWith("@{") && value.endsWith("}") -> {
                        // For string format wrapped in @{}: strip the wrapper
                        value.substring(2, value.length - 1)
                    }
                    else -> {
                        // Fallback: convert to string
                        value.toString()
                    }
                }

                // The scope context is passed through even when it is null.
                val result = Expression.eval(expressionString, scopeContext)
                if (result == null) {
                    null
                } else if (result is R) {
                    result
                } else {
                    // Coerce the result to the requested type
                    val converted: Any? = when (R::class) {
                        String::class -> result.toString()
                        Int::class -> NumUtil.toInt(result)
                        Double::class -> NumUtil.toDouble(result)
                        Float::class -> NumUtil.toFloat(result)
                        Boolean::class -> NumUtil.toBool(result)
                        Number::class -> NumUtil.toNum(result)
                        Map::class -> _toJsonLike(result)
                        List::class -> _toList(result)
                        else -> {
                            Logger.error(
                                "CastError when trying to cast $result to ${R::class}",
                                "ObjectUtil",
                                TypeCastException()
                            )
                            null
                        }
                    }
                    // With a reified R this cast checks against R's class, so a converted value of
                    // the wrong type throws and ends as null through the catch.
                    converted as R?
                }
            } else {
                // For regular values, use custom decoder if provided, otherwise use generic conversion
                if (decoder != null) {
                    decoder.invoke(value)
                } else if (value is R) {
                    value
                } else {
                    // Literals use the same conversion table as expression results; for example,
                    // the string "5" requested as Int goes through NumUtil.toInt.
                    val converted: Any? = when (R::class) {
                        String::class -> value.toString()
                        Int::class -> NumUtil.toInt(value)
                        Double::class -> NumUtil.toDouble(value)
                        Float::class -> NumUtil.toFloat(value)
                        Boolean::class -> NumUtil.toBool(value)
                        Number::class -> NumUtil.toNum(value)
                        Map::class -> _toJsonLike(value)
                        List::class -> _toList(value)
                        else -> {
                            Logger.error(
                                "CastError when trying to cast $value to ${R::class}",
                                "ObjectUtil",
                                TypeCastException()
                            )
                            null
                        }
                    }
                    converted as R?
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Deep evaluation — recurses into every level of the wrapped value and evaluates
     * any expression strings found inside nested fields, returning a plain structure
     * with all expressions resolved.
     */
    fun deepEvaluate(scopeContext: ScopeContext?): Any? {
        // For expressions given as a Map with an "expr" key, evaluate the "expr" field.
        return if (isExpr) {
            // Only the map form is unwrapped; an expression text (a bare "expr" field, or a string
            // with its marker) goes to the engine, anything else is walked.
            val toEval = if (value is Map<*, *> && value.containsKey("expr")) value["expr"] as Any else value
            if (toEval is String) Expression.eval(toEval, scopeContext) else evaluateNestedExpressions(toEval, scopeContext)
        } else {
            // Literals are still walked, so expressions nested inside plain maps or lists get
            // resolved here even though evaluate would return them raw.
            evaluateNestedExpressions(value, scopeContext)
        }
    }

    /**
     * Returns the raw JSON representation for serialization.
     */
    fun toJson(): Any = value

    companion object {
        /**
         * Creates an ExprOr from a runtime value.
         * Returns null for a null value.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> fromValue(value: Any?): ExprOr<T>? {
            // value is non-null Any, so a null input yields no wrapper rather than one holding
            // null.
            if (value == null) return null
            return ExprOr(value = value)
        }

        /**
         * Creates an ExprOr from JSON (alias for fromValue).
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> fromJson(json: Any?): ExprOr<T>? {
            // Every non-null input, map or not, ends up wrapped unchanged, exactly as with
            // fromValue.
            if (json == null) return null

            // If it's a Map (JSON object), preserve the entire structure
            if (json is Map<*, *>) {
                // Check if it's an expression wrapper ({"expr": "..."})
                if (json.containsKey("expr")) {
                    return ExprOr(value = json)
                }
                // For regular maps (like Action JSON), preserve the entire structure
                return ExprOr(value = json)
            }

            // For other types (String, Number, Boolean, List), wrap the value as is
            return ExprOr(value = json)
        }
        /**
         * Identifies if a value represents a Jallanor expression.
         * Expressions are identified by:
         * - Map with key "expr": {"expr": "..."}
         * - String starting with "${" and ending with "}"
         *
         * @param value The raw value to check
         * @return true if the value is an expression, false otherwise
         */
        internal fun isExpression(value: Any): Boolean {
            // Check for object format: {"expr": "..."}
            if (value is Map<*, *> && value.containsKey("expr")) {
                // The key alone decides, so {"expr": 5} also counts as an expression.
                return true
            }

            if(value is String){
                // The escaped dollar makes this a literal prefix test: "${a.b}" matches, but "x
                // ${a}" does not because it must begin with the marker.
                return value.startsWith("\${") && value.endsWith("}")
            }

            // Numbers, booleans and lists are always literals here, even when a list holds
            // expression strings; only deepEvaluate resolves those.
            return false
        }
    }

    override fun toString(): String {
        // Shows the raw wrapped value, never an evaluated one.
        return "ExprOr($value)"
    }
}
