/*
 * Turns a JSON click payload into a list of actions: parse reads the "steps" array and hands each
 * object entry to parseStep, which switches on its "type" string. Fields are read from a nested
 * "data" object first, then from the step itself. Steps that are not objects, have an unknown type
 * or lack a required value are dropped silently, so the result keeps array order minus skipped
 * entries.
 */
package com.jallanor.engage.internal.action

import org.json.JSONObject

/** Parses action payloads into the closed action vocabulary. */
internal class EngageActionParser {
    fun parse(onClick: JSONObject?): List<EngageAction> {
        // A null payload or a missing "steps" array yields an empty list rather than null.
        val steps = onClick?.optJSONArray("steps") ?: return emptyList()
        return (0 until steps.length()).mapNotNull { index ->
            steps.optJSONObject(index)?.let(::parseStep)
        }
    }

    private fun parseStep(step: JSONObject): EngageAction? {
        val data = step.optJSONObject("data") ?: JSONObject()
        val type = step.optString("type")
        return when (type) {
            "Action.openUrl" -> {
                val url = string(data, "url") ?: string(step, "url") ?: return null
                // Launch mode uses the same data-then-step fallback, with either spelling of the
                // key.
                val launchMode = string(data, "launchMode", "launch_mode")
                    ?: string(step, "launchMode", "launch_mode")
                // Only the two listed modes give an OpenUrlAction; a missing or any other mode
                // makes the same URL an OpenDeeplinkAction.
                if (launchMode in setOf("externalApplication", "inAppBrowser")) OpenUrlAction(url)
                else OpenDeeplinkAction(url)
            }
            "open_url" -> string(data, "url")?.let(::OpenUrlAction) ?: string(step, "url")?.let(::OpenUrlAction)
            "deep_link" -> string(data, "url")?.let(::OpenDeeplinkAction) ?: string(step, "url")?.let(::OpenDeeplinkAction)
            "copy", "Action.copyToClipBoard" -> text(data)?.let(::CopyToClipboardAction) ?: text(step)?.let(::CopyToClipboardAction)
            "share", "Action.share" -> text(data)?.let(::ShareAction) ?: text(step)?.let(::ShareAction)
            "request_review", "requestReview", "Action.requestReview" -> RequestReviewAction
            "Action.customKV" -> parseStringPayload(data.optJSONObject("payload") ?: step.optJSONObject("payload"))?.let(::CustomKVAction)
            "Action.next", "next" -> NextAction
            "Action.previous", "previous", "prev", "back" -> PreviousAction
            "Action.dismiss", "Action.dismissDialog", "Action.hideBottomSheet", "hide", "dismiss" -> DismissAction
            else -> null
        }
    }

    private fun parseStringPayload(payload: JSONObject?): Map<String, String>? {
        payload ?: return null
        val values = mutableMapOf<String, String>()
        val keys = payload.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Numbers, booleans and nested objects are skipped rather than converted, so a payload
            // with no string values yields null and no CustomKVAction.
            payload.opt(key)?.let { value -> if (value is String) values[key] = value }
        }
        return values.takeIf(Map<String, String>::isNotEmpty)
    }

    private fun text(json: JSONObject): String? = string(json, "message", "text", "value")

    /**
     * Returns the first listed key holding a non-blank string; blank or non-string values fall
     * through, e.g. {"message":" ","text":"hi"} gives "hi".
     */
    private fun string(json: JSONObject, vararg keys: String): String? =
        keys.firstNotNullOfOrNull { key -> (json.opt(key) as? String)?.takeIf(String::isNotBlank) }
}
