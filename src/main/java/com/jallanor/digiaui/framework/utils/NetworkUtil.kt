/*
 * Turns an API model plus caller arguments into a live request and routes the outcome to a success
 * or error callback; it also tests whether a source string names a file with one of the given
 * extensions. executeApiAction resolves each declared variable from an expression, a literal or
 * its default, then calls ApiHandler. It folds either response shape into one map with body,
 * statusCode, headers and error keys, decides success, and awaits the chosen callback's Job before
 * returning. hasExtension is independent and pure.
 */
package com.jallanor.digiaui.framework.utils

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.network.APIModel
import com.jallanor.digiaui.network.ApiHandler
import com.jallanor.digiaui.network.ApiResponse
import com.jallanor.digiaui.network.UploadProgress
import java.net.URI
import kotlinx.coroutines.Job

/**
 * Centralized API utilities with action orchestration.
 */

/**
 * Execute an API action with expression evaluation and action orchestration.
 *
 * @param scopeContext ScopeContext for expression evaluation
 * @param apiModel The API model containing the endpoint definition
 * @param args Optional arguments with ExprOr values
 * @param successCondition Optional expression to determine success (e.g., response.statusCode == 200)
 * @param onSuccess Lambda to execute on success (can chain actions)
 * @param onError Lambda to execute on error (can chain actions)
 * @param progressCallback Optional progress callback for file uploads
 * @return The API response; exceptions are rethrown after the error callback has run
 */
suspend fun executeApiAction(
    scopeContext: ScopeContext?,
    apiModel: APIModel,
    args: Map<String, ExprOr<Any?>>? = null,
    successCondition: ExprOr<Boolean?>? = null,
    onSuccess: suspend (Map<String, Any?>) -> Job? = { null },
    onError: suspend (Map<String, Any?>) -> Job? = { null },
    progressCallback: ((UploadProgress) -> Unit)? = null,
): ApiResponse<Any?> {
    // Evaluate argument expressions
    val evaluatedArgs =
        apiModel.variables?.mapValues { (key, variable) ->
            val argValue = args?.get(key)
            // An argument is used only when the model declares a variable with that name, so args
            // keys missing from apiModel.variables are dropped. A declared variable with no
            // argument falls back to its default.
            when {
                argValue != null -> {
                    try {
                        if (argValue.isExpr()) {
                            val expr = argValue.value
                            // Expression text may arrive as a map with an "expr" key or as a
                            // string wrapped in @{...}; for example "@{page.id}" becomes "page.id"
                            // before evaluation.
                            val exprStr =
                                when (expr) {
                                    is Map<*, *> -> if (expr.containsKey("expr")) expr["expr"] as String else expr.toString()
                                    is String -> {
                                        if (expr.startsWith("@{") && expr.endsWith("}")) {
                                            expr.substring(2, expr.length - 1)
                                        } else {
                                            expr
                                        }
                                    }
                                    else -> expr.toString()
                                }
                            Expression.eval<Any?>(exprStr, scopeContext)
                        } else {
                            argValue.value
                        }
                    } catch (e: Exception) {
                        // If an expression fails, or evaluates to null, the variable takes its
                        // default value and the request still goes ahead.
                        e.printStackTrace()
                        null
                    } ?: variable.defaultValue
                }
                else -> variable.defaultValue
            }
        } ?: emptyMap()

    try {
        // Execute API
        val response = ApiHandler.execute(apiModel, evaluatedArgs, progressCallback)

        // Prepare response data
        val responseData =
            when (response) {
                is ApiResponse.Success -> {
                    // Success and Error share the same four keys, so callbacks and the success
                    // condition can read response.statusCode either way; an Error always carries
                    // empty headers.
                    mapOf(
                        "body" to response.data,
                        "statusCode" to response.statusCode,
                        "headers" to response.headers,
                        "error" to null,
                    )
                }
                is ApiResponse.Error -> {
                    mapOf(
                        "body" to response.body,
                        "statusCode" to response.statusCode,
                        "headers" to emptyMap<String, String>(),
                        "error" to response.message,
                    )
                }
            }

        // Evaluate success/failure and execute action
        val isSuccess =
            if (successCondition != null) {
                // The condition sees the response map as the variable response, while every other
                // name resolves through the caller's scope as parent.
                val dataContext =
                    DefaultScopeContext(
                        variables = mapOf("response" to responseData),
                        enclosing = scopeContext,
                    )
                val resolved: Boolean? =
                    try {
                        val raw: Any? = successCondition.value
                        if (successCondition.isExpr()) {
                            val exprStr =
                                when (raw) {
                                    is Map<*, *> -> if (raw.containsKey("expr")) raw["expr"] as String else raw.toString()
                                    is String -> {
                                        if (raw.startsWith("@{") && raw.endsWith("}")) {
                                            raw.substring(2, raw.length - 1)
                                        } else {
                                            raw
                                        }
                                    }
                                    else -> raw.toString()
                                }
                            // Non-boolean results are coerced to a boolean
                            Expression.eval<Any?>(exprStr, dataContext)?.let { it as? Boolean ?: NumUtil.toBool(it) }
                        } else {
                            // A literal condition is coerced the same way. A null literal or a
                            // failed evaluation resolves to null and so counts as failure.
                            raw?.let { it as? Boolean ?: NumUtil.toBool(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                // Only an exact true passes. With a condition present, an ApiResponse.Error can
                // still reach onSuccess, e.g. a 404 response when the condition is
                // response.statusCode == 404.
                resolved == true
            } else {
                response is ApiResponse.Success
            }

        // Execute appropriate callback
        if (isSuccess) {
            // Joining the returned Job means this function returns only after the chained actions
            // complete.
            onSuccess(responseData)?.join()
        } else {
            onError(responseData)?.join()
        }

        return response
    } catch (e: Exception) {
        // Execute error callback
        val errorData =
            mapOf(
                "body" to null,
                "statusCode" to null,
                "headers" to emptyMap<String, String>(),
                "error" to (e.message ?: "Unknown error"),
            )
        // Exceptions from the request or from either callback land here; onError gets a map with
        // null body and status, and the caller still receives the exception afterwards.
        onError(errorData)?.join()
        throw e
    }
}

fun hasExtension(src: String, exts: List<String>): Boolean {
    val lower = try {
        // java.net.URI gives a null path for opaque URIs such as data: strings, so the whole
        // string is used instead; unparsable input also falls back to the raw string.
        (URI(src).path ?: src).lowercase()
    } catch (_: Exception) {
        src.lowercase()
    }
    // strip query/fragment if present
    val path = lower.split('?').first().split('#').first()
    val normalizedExts = exts.map { it.lowercase() }
    if (normalizedExts.any { path.endsWith(it) }) return true

    // data: sources are checked by a MIME prefix, "data:image/" followed by each extension, on the
    // lowercased string rather than by file suffix.
    if (src.startsWith("data:")) {
        val data = src.lowercase()
        if (normalizedExts.any { data.startsWith("data:image/$it") }) return true
    }
    return false
}
