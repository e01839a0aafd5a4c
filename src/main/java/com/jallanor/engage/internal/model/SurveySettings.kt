/*
 * A survey's settings, from the survey config's `settings`: paging, accent colour, dialog chrome
 * and the call-to-action buttons.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * @property accentColorHex Colour of the progress bar, selections and (unless [cta] sets one) the buttons.
 */
internal data class SurveySettings(
    val pagination: Pagination = Pagination(),
    val accentColorHex: String = "",
    val dialog: DialogProps = DialogProps(),
    val cta: CtaSettings = CtaSettings.DEFAULT,
) {
    /** Paging: whether a Back button is offered. */
    data class Pagination(val backButton: Boolean = true)

    companion object {
        fun fromJson(json: JSONObject?): SurveySettings = SurveySettings(
            pagination = Pagination(json?.optJSONObject("pagination")?.optBoolean("backButton", true) ?: true),
            accentColorHex = json?.optString("accentColor").orEmpty(),
            dialog = DialogProps.fromJson(json?.optJSONObject("dialog")),
            cta = CtaSettings.fromJson(json?.optJSONObject("cta")),
        )
    }
}
