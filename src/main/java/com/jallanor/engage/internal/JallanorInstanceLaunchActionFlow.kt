/*
 * Starts executeActionFlow in a new coroutine on the instance's own scope, so the caller returns
 * without waiting for the actions.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.internal.action.EngageAction
import com.jallanor.engage.internal.action.LocalActionExecutor
import kotlinx.coroutines.launch

internal fun JallanorInstance.launchActionFlow(
    actions: List<EngageAction>,
    variables: VariableContext,
    localActionExecutor: LocalActionExecutor?,
) {
    launch {
        executeActionFlow(actions, variables, localActionExecutor)
    }
}
