/*
 * The running UI SDK's shared services: the started JallanorUI, the app's message bus and the
 * managers of the dialog and bottom-sheet overlays. JallanorUIApp installs one on start and
 * removes it when it leaves the composition; actions and the message helpers reach it through
 * instance (or getInstance()).
 */
package com.jallanor.digiaui.init

import com.jallanor.digiaui.framework.bottomsheet.BottomSheetManager
import com.jallanor.digiaui.framework.dialog.DialogManager
import com.jallanor.digiaui.framework.message.MessageBus

/**
 * Services of the running SDK.
 */
class JallanorUIManager private constructor(
    /** The started SDK. */
    val jallanorUI: JallanorUI,
) {
    /** The bus between the app and the SDK; null when the app passed none. */
    var messageBus: MessageBus? = null

    /** Manager of the bottom-sheet overlay. */
    var bottomSheetManager: BottomSheetManager? = null

    /** Manager of the dialog overlay. */
    var dialogManager: DialogManager? = null

    companion object {
        private var current: JallanorUIManager? = null

        /** Installs a fresh manager for [jallanorUI], replacing any earlier one. */
        fun initialize(jallanorUI: JallanorUI) {
            current = JallanorUIManager(jallanorUI)
        }

        /**
         * The installed manager.
         *
         * @throws IllegalStateException before [initialize] or after [destroy]
         */
        // Callers use both the property and the getInstance() form; the JVM name keeps them apart.
        @get:JvmName("instance")
        val instance: JallanorUIManager
            get() = current ?: throw IllegalStateException("JallanorUIManager is not initialized")

        /** Same as [instance]. */
        fun getInstance(): JallanorUIManager = instance

        /** Removes the installed manager. */
        fun destroy() {
            current = null
        }
    }
}
