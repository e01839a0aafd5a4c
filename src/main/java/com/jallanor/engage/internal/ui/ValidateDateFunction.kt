/*
 * Exposes validateDate as a singleton (String) -> InputValidation function value.
 */
package com.jallanor.engage.internal.ui

internal object ValidateDateFunction : (String) -> InputValidation {
    override fun invoke(date: String): InputValidation = validateDate(date)
}
