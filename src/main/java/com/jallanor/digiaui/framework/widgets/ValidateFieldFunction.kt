/*
 * Wraps a fixed list of validation rules and a render payload as a String-to-String? function,
 * passing each value to VWTextFormField.validateField.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.RenderPayload

/**
 * Function object for field validation
 */
class ValidateFieldFunction(
    private val validationRules: List<ValidationIssue>,
    private val payload: RenderPayload
) : Function1<String, String?> {
    override fun invoke(value: String): String? {
        return VWTextFormField.validateField(validationRules, payload, value)
    }
}
