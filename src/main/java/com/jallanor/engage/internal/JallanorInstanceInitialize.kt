/*
 * Runs SDK startup: it loads or creates a device id, fetches campaigns and passes them to
 * completeInitialization. Any failure other than cancellation clears the started flag, publishes
 * FAILED on the main dispatcher and releases the pending payload.
 */
package com.jallanor.engage.internal

import android.content.Context
import com.jallanor.engage.JallanorConfig
import com.jallanor.engage.internal.logging.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JallanorInstance.runInitialization(context: Context, config: JallanorConfig) {
    try {
        val deviceId = loadOrCreateDeviceId(context.applicationContext)
        val campaigns = CampaignFetcher(config, deviceId).fetch()
        completeInitialization(campaigns)
    } catch (cancellationException: CancellationException) {
        // Rethrown so cancelling the coroutine stops it instead of being reported as an init
        // failure.
        throw cancellationException
    } catch (t: Throwable) {
        // Allow a later initialize() call to retry.
        initializationStarted.set(false)
        withContext(Dispatchers.Main.immediate) {
            _isUiReady.value = false
            _sdkState.value = SDKState.FAILED
            releasePendingPayload(reason = "SDK initialization failed")
        }
        Logger.error("Jallanor SDK init failed: ${t.message}")
    }
}
