/*
 * Runs a list of actions in order on the main dispatcher. Each action has its variables filled in
 * first, then goes to the local, global and host executors in that order. The local executor's
 * context is passed to the global and host executors.
 */
package com.jallanor.engage.internal.action

import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.logging.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EngageActionExecutor(
    private val globalActionExecutor: GlobalActionExecutor = GlobalActionExecutor(),
    private val hostActionExecutor: HostActionExecutor,
) {
    suspend fun executeActionFlow(
        actions: List<EngageAction>,
        variables: VariableContext?,
        localActionExecutor: LocalActionExecutor,
    ) {
        // Actions run one after another on Main, and immediate skips a redispatch when the caller
        // is already there.
        withContext(Dispatchers.Main.immediate) {
            actions.forEach { action ->
                executeActionOnMain(
                    action = action,
                    variables = variables,
                    localActionExecutor = localActionExecutor,
                )
            }
        }
    }

    // Tries the local executor first, then the global one, and falls back to the host.
    private suspend fun executeActionOnMain(
        action: EngageAction,
        variables: VariableContext?,
        localActionExecutor: LocalActionExecutor,
    ) {
        try {
            val resolved = action.resolved(variables)
            // A true result means the action was handled, so the later executors are skipped.
            if (localActionExecutor.execute(resolved)) return
            if (globalActionExecutor.execute(resolved, localActionExecutor.context)) return
            hostActionExecutor.execute(resolved, localActionExecutor.context)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error("Action step failed: ${e.message}")
        }
    }
}
