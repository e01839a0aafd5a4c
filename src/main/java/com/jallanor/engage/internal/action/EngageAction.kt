/*
 * Defines the closed set of actions, with helpers that fill in variables before execution and
 * label each action for analytics. The sealed interface lets every `when` below stay exhaustive
 * without an else branch.
 */
package com.jallanor.engage.internal.action

import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.interpolate

sealed interface EngageAction

/**
 * Only string fields of the data-class actions are interpolated, through copy; object actions are
 * returned as they are. For CustomKVAction, if two keys interpolate to the same string, associate
 * keeps the later entry.
 */
internal fun EngageAction.resolved(context: VariableContext?): EngageAction {
    return when (this) {
        is OpenUrlAction -> copy(url = url.interpolate(context))
        is OpenDeeplinkAction -> copy(url = url.interpolate(context))
        is CopyToClipboardAction -> copy(text = text.interpolate(context))
        is ShareAction -> copy(text = text.interpolate(context))
        is CustomKVAction -> copy(
            payload = payload.entries.associate { (key, value) ->
                key.interpolate(context) to value.interpolate(context)
            },
        )

        DismissAction -> this
        NextAction -> this
        PreviousAction -> this
        RequestReviewAction -> this
    }
}

/**
 * A new action type must get a label here before the `when` compiles.
 */
val EngageAction.analyticsType: String
    get() = when (this) {
        is OpenUrlAction -> "url"
        is OpenDeeplinkAction -> "deeplink"
        DismissAction -> "dismiss"
        NextAction -> "next"
        PreviousAction -> "previous"
        is ShareAction -> "share"
        is CopyToClipboardAction -> "copy"
        is CustomKVAction -> "customKV"
        RequestReviewAction -> "request_review"
    }

/**
 * Only URL and deeplink actions report a URL; every other action gives null.
 */
val EngageAction.analyticsURL: String?
    get() = when (this) {
        is OpenUrlAction -> this.url
        is OpenDeeplinkAction -> this.url
        else -> null
    }
