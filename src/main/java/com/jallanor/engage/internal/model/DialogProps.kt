/*
 * How the survey's dialog is drawn, from the survey config's `settings.dialog`.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/** The survey dialog's chrome: whether it has a close button. */
internal data class DialogProps(
    val showCloseButton: Boolean = true,
) {
    companion object {
        fun fromJson(json: JSONObject?): DialogProps =
            DialogProps(showCloseButton = json?.optBoolean("showCloseButton", true) ?: true)
    }
}
