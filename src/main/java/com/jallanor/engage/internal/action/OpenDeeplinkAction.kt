/*
 * The action that opens a deep link into the app or another app.
 */
package com.jallanor.engage.internal.action

/** Opens the deep link [url] through an ACTION_VIEW intent; the url is interpolated before it runs. */
data class OpenDeeplinkAction(val url: String) : EngageAction
