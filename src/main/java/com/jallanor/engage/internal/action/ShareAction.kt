/*
 * The action that shares a text through the system share sheet.
 */
package com.jallanor.engage.internal.action

/** Shares [text]; the text is interpolated before it runs. */
data class ShareAction(val text: String) : EngageAction
