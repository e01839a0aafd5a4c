/*
 * Runs JallanorUI initialization for the given options and hands the outcome to the caller's builder
 * as a JallanorUIStatus. The status starts as Loading, and the launched effect replaces it with Ready
 * or Error once initialize returns or throws. The builder is called in every state, but only in
 * Ready is it placed inside JallanorUIApp along with the analytics, message bus and environment
 * variables.
 */
package com.jallanor.digiaui.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.jallanor.digiaui.framework.analytics.DUIAnalytics
import com.jallanor.digiaui.framework.message.MessageBus
import com.jallanor.digiaui.init.JallanorUI
import com.jallanor.digiaui.init.JallanorUIOptions

/**
 * A composable that builds the JallanorUI app with initialization.
 * 
 * Calls [builder] with the current [JallanorUIStatus]; once JallanorUI is ready,
 * the builder content is wrapped in [JallanorUIApp].
 */
@Composable
fun JallanorUIAppBuilder(
    options: JallanorUIOptions,
    builder: @Composable (JallanorUIStatus) -> Unit,
    analytics: DUIAnalytics? = null,
    messageBus: MessageBus? = MessageBus(),
    environmentVariables: Map<String, Any?>? = null
) {
    // Remembered across recompositions, so recomposing the caller does not reset the status or
    // rerun a finished initialization.
    var status by remember { mutableStateOf<JallanorUIStatus>(JallanorUIStatus.Loading) }
    
    // Initialize JallanorUI
    LaunchedEffect(options) {
        // Any Throwable from initialize becomes an Error status instead of escaping the
        // composition.
        try {
            val jallanorUI = JallanorUI.initialize(options)
            status = JallanorUIStatus.Ready(jallanorUI)
        } catch (e: Throwable) {
            status = JallanorUIStatus.Error(e)
        }
    }
    
    when (val currentStatus = status) {
        is JallanorUIStatus.Loading -> {
            builder(currentStatus)
        }
        is JallanorUIStatus.Ready -> {
            // Only the Ready branch wraps the builder in JallanorUIApp; Loading and Error render the
            // builder without it.
            JallanorUIApp(
                jallanorUI = currentStatus.jallanorUI,
                analytics = analytics,
                messageBus = messageBus,
                environmentVariables = environmentVariables,
                content = {
                    builder(currentStatus)
                }
            )
        }
        is JallanorUIStatus.Error -> {
            builder(currentStatus)
        }
    }
}
