/*
 * Finishes startup: it stores the fetched campaigns, then on the main dispatcher sets the
 * initialized flag, UI-ready and READY state, registers lifecycle and plugin hooks, and flushes a
 * waiting payload.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.internal.logging.Logger
import com.jallanor.engage.internal.model.CampaignModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills the store with [campaigns], then marks the SDK ready on the main thread. */
internal suspend fun JallanorInstance.completeInitialization(campaigns: List<CampaignModel>) {
    campaignStore.populate(campaigns)
    // Populating first means the emptiness check and the payload flush in markSdkReady see the
    // stored campaigns.
    withContext(Dispatchers.Main.immediate) { markSdkReady(campaigns) }
}

internal suspend fun JallanorInstance.markSdkReady(campaigns: List<CampaignModel>) {
    this.initialized.set(true)
    _isUiReady.value = true
    _sdkState.value = SDKState.READY
    Logger.verbose("Jallanor SDK ready | campaigns=${campaigns.size}")
    registerLifecycleObserver()
    pluginRegistry.runHealthCheck()
    if (campaignStore.isEmpty()) Logger.warning("No campaigns fetched — check your projectId and network connection")
    flushPendingPayloadIfAny()
}
