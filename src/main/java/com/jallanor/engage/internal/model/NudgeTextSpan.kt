/*
 * One run of a nudge text with its own style.
 */
package com.jallanor.engage.internal.model

/** A run of [text] (campaign variables not yet filled in) drawn with [style]. */
internal data class NudgeTextSpan(
    val text: String,
    val style: NudgeSpanStyle,
)
