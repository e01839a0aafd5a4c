/*
 * One step of a guide: the view it points at, how it advances, and its tooltip (`widgetConfig`).
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * A guide step.
 *
 * @property anchorKey The key under which the app registered the view this step points at.
 * @property advanceTrigger `auto` to advance by itself after [autoDelayMs]; else it waits for a tap.
 */
internal data class GuideStepModel(
    val anchorKey: String,
    val advanceTrigger: String,
    val autoDelayMs: Long?,
    val widgetConfig: GuideStepWidgetConfig,
) {
    companion object {
        fun fromJson(json: JSONObject): GuideStepModel = GuideStepModel(
            anchorKey = json.optString("anchorKey"),
            advanceTrigger = json.optString("advanceTrigger", "tap"),
            autoDelayMs = if (json.has("autoDelayMs")) json.optLong("autoDelayMs") else null,
            widgetConfig = GuideStepWidgetConfig.fromJson(json.optJSONObject("widgetConfig")),
        )
    }
}
