/*
 * Exposes validateEmail as a singleton (String) -> InputValidation function value.
 */
package com.jallanor.engage.internal.ui

internal object ValidateEmailFunction : (String) -> InputValidation {
    override fun invoke(email: String): InputValidation = validateEmail(email)
}
