/*
 * The public entry point of the engage SDK: start it, report screens, register the engagement
 * platform's plugin and hand in its campaign triggers.
 */
package com.jallanor.engage

import android.content.Context
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.onCampaignInvalidated
import kotlinx.coroutines.launch

/**
 * The engage SDK.
 *
 * ```kotlin
 * Jallanor.initialize(context, JallanorConfig(projectId = "demo", serverUrl = "http://127.0.0.1:8080"))
 * Jallanor.registerPlugin(myPlugin)
 * ```
 */
object Jallanor {
    /**
     * Fetches the project's campaigns from the server in [config]. A second call while a start is
     * running or done is ignored; after a failed start it tries again.
     */
    fun initialize(context: Context, config: JallanorConfig) {
        JallanorInstance.initialize(context, config)
    }

    /** Reports the screen now shown; the registered plugins hear it. */
    fun setCurrentScreen(name: String) {
        JallanorInstance.setCurrentScreen(name)
    }

    /** Registers the engagement platform's [plugin]. */
    fun registerPlugin(plugin: JallanorPlugin) {
        JallanorInstance.pluginRegistry.register(plugin)
    }

    /**
     * Shows the campaign of [payload]. A trigger that arrives before the SDK is ready is kept and
     * shown once it is ready (the latest one wins).
     */
    fun trigger(payload: CEPTriggerPayload) {
        JallanorInstance.trigger(payload)
    }

    /** Dismisses the campaign [campaignId]'s nudge or inline slot, and drops it if still pending. */
    fun invalidateCampaign(campaignId: String) {
        JallanorInstance.launch { JallanorInstance.onCampaignInvalidated(campaignId) }
    }
}
