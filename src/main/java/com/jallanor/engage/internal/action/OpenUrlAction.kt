/*
 * The action that opens a web address.
 */
package com.jallanor.engage.internal.action

/** Opens [url] through an ACTION_VIEW intent; the url is interpolated before it runs. */
data class OpenUrlAction(val url: String) : EngageAction
