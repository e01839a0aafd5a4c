/*
 * The answer given on one survey step.
 */
package com.jallanor.engage.internal

/**
 * An answer: the chosen options, the score or the typed text, as strings in [values].
 */
internal data class SurveyAnswer(val values: List<String>) {
    /** Whether anything was given; blank text counts as no answer. */
    val isAnswered: Boolean get() = values.any { it.isNotBlank() }

    /** The answer as it goes into the survey's response. */
    fun toMap(): Map<String, Any?> = mapOf("values" to values)
}
