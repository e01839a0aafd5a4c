/*
 * Runs an ActionFlow's actions one after another inside a single coroutine. Each action first gets
 * a fresh ActionId, and is skipped if its disableActionIf condition resolves to true. The
 * remaining actions are passed to the processor that ActionProcessorFactory returns for that
 * action and the method binding registry. An exception while checking the condition or running an
 * action is printed, and the loop moves on, so it does not stop the actions after it.
 */
package com.jallanor.digiaui.framework.actions

import android.content.Context

import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionProcessor
import com.jallanor.digiaui.framework.datatype.methodbinding.MethodBindingRegistry
import com.jallanor.digiaui.framework.expr.ScopeContext
import com.jallanor.digiaui.framework.state.StateContext
import com.jallanor.digiaui.framework.utils.NumUtil

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Executes action flows */
class ActionExecutor(
    private val processorFactory: ActionProcessorFactory = ActionProcessorFactory(),
    /** The methods control-object actions call; the shared registry unless another is given. */
    private val methodBindingRegistry: MethodBindingRegistry = MethodBindingRegistry.instance,
) {
    /** Executes a list of actions sequentially */
    fun execute(
        context: Context,
        actionFlow: ActionFlow,
        scopeContext: ScopeContext?,
        stateContext: StateContext?,
        resourcesProvider: UIResources? = null,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ): Job {
        // The returned Job lets the caller wait for or cancel the whole flow; with the default
        // scope the loop runs on the main dispatcher.
        return scope.launch {
            for (action in actionFlow.actions) {
                // assign a fresh id to the action before executing it
                action.actionId = ActionId(UUID.randomUUID().toString())
                // check if action should be disabled
                val disableAction = action.disableActionIf?.let {
                    // Any exception here yields null, for example one from evaluation or from the
                    // String cast of a non-String "expr" value; the elvis below turns null into
                    // false, so the action still runs.
                    try {
                        if (it.isExpr()) {
                            val value = it.value
                            // expression is either {"expr": "..."}, "@{...}" or the raw value text
                            val expressionString = if (value is Map<*, *> && value.containsKey("expr")) {
                                value["expr"] as String
                            } else if (value is String && value.startsWith("@{") && value.endsWith("}")) {
                                // Strips the wrapper, so "@{a > b}" becomes "a > b".
                                value.substring(2, value.length - 1)
                            } else value.toString()
                            // The evaluated result goes through toBooleanOrNull, so a null result
                            // also leaves the action enabled.
                            toBooleanOrNull(Expression.eval(expressionString, scopeContext))
                        } else toBooleanOrNull(it.value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } ?: false
                
                // Skip execution if action is disabled
                 if (disableAction == true) {
                    // Only this action is skipped; the loop continues with the next one.
                    continue
                }
                try {
                    // The unchecked cast lets the action be handed back to its own processor, and
                    // the id passed is the one assigned at the top of this iteration.
                    val processor = processorFactory.getProcessor(action, methodBindingRegistry) as ActionProcessor<Action>
                    processor.execute(context = context, action = action,  scopeContext =  scopeContext, stateContext = stateContext, resourcesProvider= resourcesProvider, id = action.actionId!!.id)
                } catch (e: Exception) {
                    println("Error executing action: ${e.message}")
                }
            }
        }
    }

    /** Converts an evaluated value to a Boolean, or null when it can't be converted */
    private fun toBooleanOrNull(value: Any?): Boolean? = when (value) {
        // Values that are neither null nor Boolean are left to NumUtil.toBool.
        null -> null
        is Boolean -> value
        else -> NumUtil.toBool(value)
    }
}
