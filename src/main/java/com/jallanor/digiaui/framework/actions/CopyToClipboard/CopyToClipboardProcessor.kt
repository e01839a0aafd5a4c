/*
 * Resolves a CopyToClipboardAction's message to a string and puts it on the system clipboard as
 * plain text. An expression message is reduced to its bare source and evaluated against the scope
 * context, while a literal is used as is. execute always returns null.
 */
package com.jallanor.digiaui.framework.actions.CopyToClipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext

class CopyToClipboardProcessor: ActionProcessor<CopyToClipboardAction>() {
    override suspend fun execute(
        context: Context,
        action: CopyToClipboardAction,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources?,
        id: String
    ): Any? {
        val message = action.message?.let { messageExpr ->
            try {
                if (messageExpr.isExpr()) {
                    // Get the expression string
                    val expressionStr = when {
                        // The expression source comes from a map's "expr" entry, or from a string
                        // wrapped in "@{...}" with the wrapper stripped (so "@{user.name}" becomes
                        // "user.name"), or otherwise from the value's toString.
                        messageExpr.value is Map<*, *> && messageExpr.value.containsKey("expr") ->
                            messageExpr.value["expr"] as String
                        messageExpr.value is String && messageExpr.value.startsWith("@{") && messageExpr.value.endsWith("}") ->
                            messageExpr.value.substring(2, messageExpr.value.length - 1)
                        else -> messageExpr.value.toString()
                    }
                    // Evaluate the expression
                    val evalResult = Expression.eval(expressionStr, scopeContext)
                    // A null result leaves the message null, and other non-string results become
                    // text through toString, so 42 becomes "42".
                    evalResult?.let { if (it is String) it else it.toString() }
                } else {
                    messageExpr.value?.let { if (it is String) it else it.toString() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while extracting or evaluating, including a failed cast, makes the
                // message null, which skips the copy.
                null
            }
        }
        
        // Copy to clipboard if message exists
        if (message != null && message.isNotEmpty()) {
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // "Copied Text" is only the clip's label, and the copied content is the message.
                val clip = ClipData.newPlainText("Copied Text", message)
                clipboard.setPrimaryClip(clip)
            } catch (e: Exception) {
                throw e
            }
        }
        return null
    }
}
