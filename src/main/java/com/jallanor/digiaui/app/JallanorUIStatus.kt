/*
 * Models the three states of JallanorUI initialization as a sealed hierarchy, so a when over it must
 * cover Loading, Ready and Error. Each state carries constant flags, and only Ready and Error hold
 * data.
 */
package com.jallanor.digiaui.app

import com.jallanor.digiaui.init.JallanorUI

/**
 * Represents the initialization status of JallanorUI.
 */
sealed class JallanorUIStatus {
    /**
     * JallanorUI is initializing.
     */
    object Loading : JallanorUIStatus() {
        /**
         * These flags are declared on each subclass, not on JallanorUIStatus, so they are reachable
         * only after narrowing to a specific state.
         */
        val isLoading: Boolean = true
        val isReady: Boolean = false
        val hasError: Boolean = false
    }
    
    /**
     * JallanorUI is ready to use.
     */
    data class Ready(val jallanorUI: JallanorUI) : JallanorUIStatus() {
        val isLoading: Boolean = false
        val isReady: Boolean = true
        val hasError: Boolean = false
    }
    
    /**
     * JallanorUI initialization failed.
     */
    data class Error(val error: Throwable) : JallanorUIStatus() {
        val isLoading: Boolean = false
        val isReady: Boolean = false
        val hasError: Boolean = true
        
        /**
         * Falls back to "Unknown error" when the Throwable has no message.
         */
        val message: String
            get() = error.message ?: "Unknown error"
    }
}
