package com.jallanor.digiaui.framework.message

import android.content.Context

/**
 * Normalized event envelope.
 *
 * Messages are namespaced dot-paths (e.g., "user.signedIn", "cart.updated").
 * The payload can be anything (String, Number, Object, null) depending on use case.
 * The context contains runtime platform objects (like Android Context).
 */
data class Message(
    val name: String,
    val payload: Any?,
    val context: Context? = null,
)
