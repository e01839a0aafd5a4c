package com.jallanor.engage.internal

import com.jallanor.engage.internal.logging.Logger
import com.jallanor.engage.internal.model.CampaignModel

/**
 * Marks the SDK ready, then starts observers and health checks, and finally flushes any pending
 * payload.
 */
internal suspend fun JallanorInstance.markSdkReady(campaigns: List<CampaignModel>) {
    this.initialized.set(true)
    _isUiReady.value = true
    _sdkState.value = SDKState.READY
    Logger.verbose("Jallanor SDK ready | campaigns=${campaigns.size}")
    registerLifecycleObserver()
    pluginRegistry.runHealthCheck()
    // Checks the stored campaigns, not the `campaigns` argument.
    if (campaignStore.isEmpty()) Logger.warning("No campaigns fetched — check your projectId and network connection")
    flushPendingPayloadIfAny()
}
