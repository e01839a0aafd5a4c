/*
 * Holds text to copy; the text is interpolated before execution.
 */
package com.jallanor.engage.internal.action

data class CopyToClipboardAction(val text: String) : EngageAction
