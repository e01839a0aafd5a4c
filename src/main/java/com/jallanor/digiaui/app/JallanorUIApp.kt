/*
 * Sets up shared state held in singletons (JallanorUIManager, DUIAppState, DUIFactory) for a JallanorUI
 * instance, then renders the caller's content with overlay hosts. The first composition renders
 * nothing because isReady is false. The LaunchedEffect then runs setup and flips isReady, which
 * recomposes the function and draws the Box. The overlay hosts read the managers and the factory's
 * registry and resources, so they rely on that setup having finished.
 */
package com.jallanor.digiaui.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext

import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.framework.DUIFontFactory
import com.jallanor.digiaui.framework.analytics.AnalyticsHandler
import com.jallanor.digiaui.framework.analytics.DUIAnalytics
import com.jallanor.digiaui.framework.appstate.DUIAppState
import com.jallanor.digiaui.framework.bottomsheet.BottomSheetHost
import com.jallanor.digiaui.framework.bottomsheet.BottomSheetManager
import com.jallanor.digiaui.framework.dialog.DialogHost
import com.jallanor.digiaui.framework.dialog.DialogManager
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.message.MessageBus
import com.jallanor.digiaui.framework.page.ConfigProvider
import com.jallanor.digiaui.framework.preferences.PreferencesStore
import com.jallanor.digiaui.init.JallanorUI
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Main entry point.
 * Wires up init and analytics, then hosts the content with dialog and bottom sheet overlays.
 *
 * Usage:
 * ```kotlin
 * JallanorUIApp(jallanorUI = myJallanorUI, analytics = myAnalytics) {
 *     // Your app content
 * }
 * ```
 */
@Composable
fun JallanorUIApp(
    jallanorUI: JallanorUI,
    analytics: DUIAnalytics? = null,
    messageBus: MessageBus? = MessageBus(),
    pageConfigFetcher: ConfigProvider? = null,
    icons: Map<String, ImageVector>? = null,
    images: Map<String, ImageBitmap>? = null,
    fontFactory: DUIFontFactory? = null,
    environmentVariables: Map<String, Any?>? = null,
    content: @Composable () -> Unit,
) {
    var isReady by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on jallanorUI, so passing a different JallanorUI object reruns setup and installs fresh
    // managers. Parameter values are those captured by the composition that launched the effect.
    LaunchedEffect(jallanorUI) {
        // Store in singleton
        JallanorUIManager.initialize(jallanorUI)
        // Runs after JallanorUIManager.initialize, so these assignments land on the instance holding
        // the current jallanorUI. messageBus is null only if the caller passes null explicitly.
        JallanorUIManager.instance.messageBus = messageBus
        JallanorUIManager.instance.bottomSheetManager = BottomSheetManager()
        JallanorUIManager.instance.dialogManager = DialogManager()

        // Wire analytics
        analytics?.let { AnalyticsHandler.analyticsProvider = it }

        // Init AppState from DSL config
        val appStateConfig = jallanorUI.dslConfig.appState ?: emptyList()
        // A DSL config without appState initializes with an empty list. Persisted values are read
        // from the app's preferences.
        PreferencesStore.instance.initialize(context)
        DUIAppState.instance.init(appStateConfig)

        // Initialize registry
        DUIFactory.instance.initialize(pageConfigFetcher, icons, images, fontFactory)
        // Set environment variables
        environmentVariables?.let {
            // When environmentVariables is null, the factory keeps whatever map it already held.
            DUIFactory.instance.environmentVariables = it
        }

        // Set last so the recomposition it triggers never reads a half-initialized registry or
        // managers.
        isReady = true
        Logger.log("JallanorUIApp initialized")
    }

    // Keyed on Unit, so teardown runs only when JallanorUIApp leaves composition, not when jallanorUI
    // changes.
    DisposableEffect(Unit) {
        onDispose {
            JallanorUIManager.destroy()
            DUIFactory.instance.destroy()
            Logger.log("JallanorUIApp disposed")
        }
    }

    // Until setup finishes, neither content nor overlays are composed.
    if (!isReady) return

        // Box stacks its children, so the hosts composed after content draw on top of it.
        Box(modifier = Modifier.fillMaxSize()) {
            content()

            // Host dialog and bottom sheet overlays
            JallanorUIManager.instance.dialogManager?.let { dialogManager ->
                DialogHost(
                    dialogManager = dialogManager,
                    registry = DUIFactory.instance.registry,
                    resources = DUIFactory.instance.resources,
                )
            }
            // Composed after the dialog host, so bottom sheets layer above dialogs. Unlike the
            // dialog host, it receives no registry.
            JallanorUIManager.instance.bottomSheetManager?.let { bottomSheetManager ->
                BottomSheetHost(
                    bottomSheetManager = bottomSheetManager,
                    resources = DUIFactory.instance.resources,
                )
            }
        }
}
