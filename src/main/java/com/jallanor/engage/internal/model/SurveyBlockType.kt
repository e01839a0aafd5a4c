/*
 * The kinds of survey block: the questions, and the pages that only show text.
 */
package com.jallanor.engage.internal.model

/** A survey block's kind, sent as its `type` (e.g. `"nps"`, `"text_input"`). */
internal enum class SurveyBlockType {
    /** A 0..10 score (or a row of faces). */
    NPS,

    /** One option, or several when the block says `multiple`. */
    CHOICE,

    /** Free text, checked as an email or a date when the block's `inputType` says so. */
    TEXT_INPUT,

    /** A page of text (e.g. a welcome page). */
    CONTENT,

    /** The closing page shown after the last question. */
    RESULT_PAGE,
    ;

    /** A page that takes no answer. */
    val isContent: Boolean get() = this == CONTENT || this == RESULT_PAGE

    companion object {
        /** The type named [raw] (any case); null when unknown. */
        fun from(raw: String): SurveyBlockType? = entries.firstOrNull { it.name.equals(raw.trim(), ignoreCase = true) }
    }
}
