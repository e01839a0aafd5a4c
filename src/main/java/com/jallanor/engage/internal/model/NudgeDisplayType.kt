/*
 * Converts display types to and from their style strings.
 */
package com.jallanor.engage.internal.model

enum class NudgeDisplayType {
    BOTTOM_SHEET, DIALOG;

    val displayStyle: String get() = when (this) {
        BOTTOM_SHEET -> "bottom_sheet"
        DIALOG       -> "dialog"
    }

    companion object {
        /**
         * Only the exact string "dialog" gives DIALOG; null or any other string, even "Dialog",
         * yields BOTTOM_SHEET.
         */
        fun fromString(value: String?): NudgeDisplayType =
            if (value == "dialog") DIALOG else BOTTOM_SHEET
    }
}
