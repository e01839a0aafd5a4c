/*
 * The checks of a survey's text inputs: an email address, and a date written YYYY-MM-DD. An empty
 * input passes (whether an answer is needed at all is the block's `required`).
 */
package com.jallanor.engage.internal.ui

import android.util.Patterns
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/** Passes an empty input or an email address. */
internal fun validateEmail(email: String): InputValidation =
    InputValidation(
        if (email.isBlank() || Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) null
        else "Enter a valid email address",
    )

/** Passes an empty input or a real calendar date written YYYY-MM-DD. */
internal fun validateDate(date: String): InputValidation {
    if (date.isBlank()) return InputValidation(null)
    // java.time needs API 26; the library starts at 24. Not lenient, so 2024-02-30 fails.
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    val position = ParsePosition(0)
    val valid = Regex("""\d{4}-\d{2}-\d{2}""").matches(date.trim()) &&
        format.parse(date.trim(), position) != null && position.index == date.trim().length
    return InputValidation(if (valid) null else "Enter a date as YYYY-MM-DD")
}
