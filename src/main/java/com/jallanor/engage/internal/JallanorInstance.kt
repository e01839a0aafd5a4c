/*
 * The engage SDK's single instance: its start (fetch, then READY or FAILED), its state, the
 * registered plugins, the trigger path (kept until ready, then shown by campaign type), and the
 * actions of campaign buttons. Its start steps live in the JallanorInstance*.kt files beside it.
 */
package com.jallanor.engage.internal

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.JallanorConfig
import com.jallanor.engage.internal.action.EngageAction
import com.jallanor.engage.internal.action.EngageActionExecutor
import com.jallanor.engage.internal.action.HostActionExecutor
import com.jallanor.engage.internal.action.LocalActionExecutor
import com.jallanor.engage.internal.logging.Logger
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The SDK's state and the work behind the public `Jallanor` calls. Runs on the main thread. */
internal object JallanorInstance : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    val initialized = AtomicBoolean(false)
    val initializationStarted = AtomicBoolean(false)
    val _isUiReady = MutableStateFlow(false)
    val _sdkState = MutableStateFlow(SDKState.NOT_INITIALIZED)

    val campaignStore = CampaignStore()
    val pluginRegistry = PluginRegistry(DiagnosticsReporter(Logger::warning))
    val events = CampaignEvents()
    val displayCoordinator = DisplayCoordinator(events)

    /** The guide now shown, read by GuideRenderer. */
    val guideState: StateFlow<ActiveGuideState?> get() = displayCoordinator.guideState
    /** The nudge now shown, read by the nudge renderer. */
    val nudgeState: StateFlow<NudgeOverlayState?> get() = displayCoordinator.nudgeState
    /** The full-screen story now shown, read by the story overlay. */
    val storyState: StateFlow<ActiveStoryState?> get() = displayCoordinator.storyState
    /** The survey now shown, read by the survey renderer. */
    val surveyOrchestrator: SurveyOrchestrator get() = displayCoordinator.surveyOrchestrator
    /** The inline slots' contents, read by the slot composables. */
    val controller: SlotController get() = displayCoordinator.controller

    val anchorRegistry = AnchorRegistry()
    /** Bumped whenever an anchor is registered or moves, so the guide looks its anchor up again. */
    val anchorVersion = MutableStateFlow(0)

    /** A trigger that arrived before the SDK was ready; shown once it is. */
    @Volatile
    var pendingPayload: CEPTriggerPayload? = null

    @Volatile
    private var appContext: Context? = null
    @Volatile
    private var config: JallanorConfig? = null
    @Volatile
    private var currentScreen: String? = null

    private val actionExecutor = EngageActionExecutor(
        hostActionExecutor = HostActionExecutor { payload ->
            config?.onCustomAction?.invoke(payload)
                ?: Logger.warning("Custom action $payload: no onCustomAction in JallanorConfig")
        },
    )

    // A return from the background reports the current screen again, so the platform can trigger on it.
    private var wentToBackground = false
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> wentToBackground = true
            Lifecycle.Event.ON_START -> if (wentToBackground) {
                wentToBackground = false
                currentScreen?.let(pluginRegistry::notifyScreen)
            }
            else -> Unit
        }
    }

    fun initialize(context: Context, config: JallanorConfig) {
        if (!initializationStarted.compareAndSet(false, true)) {
            Logger.verbose("Jallanor.initialize ignored: already started")
            return
        }
        appContext = context.applicationContext
        this.config = config
        JallanorFontConfig.configure(context.applicationContext, config.fontFamily)
        _sdkState.value = SDKState.INITIALIZING
        launch { runInitialization(context, config) }
    }

    fun setCurrentScreen(name: String) {
        currentScreen = name
        pluginRegistry.notifyScreen(name)
    }

    fun trigger(payload: CEPTriggerPayload) {
        launch {
            if (initialized.get()) {
                dispatch(payload)
            } else {
                pendingPayload = payload
                Logger.verbose("Trigger ${payload.cepCampaignId} kept until the SDK is ready")
            }
        }
    }

    /** Shows the campaign of [payload], found by its key or else its id. */
    fun dispatch(payload: CEPTriggerPayload) {
        val campaign = campaignStore.find(payload.campaignKey) ?: campaignStore.findById(payload.cepCampaignId)
        if (campaign == null) {
            Logger.warning("Trigger for unknown campaign ${payload.cepCampaignId} (${payload.campaignKey})")
            return
        }
        displayCoordinator.show(campaign, payload)
    }

    fun flushPendingPayloadIfAny() {
        val payload = pendingPayload ?: return
        pendingPayload = null
        dispatch(payload)
    }

    fun releasePendingPayload(reason: String) {
        val payload = pendingPayload ?: return
        pendingPayload = null
        Logger.warning("Trigger ${payload.cepCampaignId} dropped: $reason")
    }

    fun registerLifecycleObserver() {
        // Adding the same observer again is a no-op, so a retried start registers it once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    /** The id of this install, made once and kept in the app's preferences. */
    fun loadOrCreateDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("jallanor_engage", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
    }

    /**
     * Runs a button's [actions] with [variables] filled in; without a [localActionExecutor], next,
     * previous and dismiss have nothing to act on and only log.
     */
    suspend fun executeActionFlow(
        actions: List<EngageAction>,
        variables: VariableContext?,
        localActionExecutor: LocalActionExecutor?,
    ) {
        val context = appContext
        if (localActionExecutor == null && context == null) {
            Logger.error("Campaign actions need Jallanor.initialize first")
            return
        }
        actionExecutor.executeActionFlow(actions, variables, localActionExecutor ?: LocalActionExecutor(context!!))
    }

    fun findAnchor(key: String): ScreenRect? = anchorRegistry.find(key)

    fun advanceGuide() {
        displayCoordinator.guideState.update { s -> s?.takeIf { it.hasNext }?.copy(stepIndex = s.stepIndex + 1) ?: s }
    }

    fun previousGuide() {
        displayCoordinator.guideState.update { s -> s?.takeIf { it.hasPrevious }?.copy(stepIndex = s.stepIndex - 1) ?: s }
    }

    fun dismissGuide() {
        displayCoordinator.guideState.value = null
    }

    fun dismissCompletedSurvey() {
        surveyOrchestrator.dismiss()
    }

    fun reportGuideStepClicked(actionType: String?, action: String?, label: String) {
        val state = guideState.value ?: return
        events.report(
            state.payload,
            "guide_step_clicked",
            mapOf("step" to state.stepIndex.toString(), "actionType" to actionType, "action" to action, "label" to label),
        )
    }

    fun reportSlotFirstRender(payload: CEPTriggerPayload) {
        events.impression(payload)
    }
}
