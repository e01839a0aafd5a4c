/*
 * Holds one validation result: an error message, or null if there is none.
 */
package com.jallanor.engage.internal.ui

internal data class InputValidation(val error: String?)
