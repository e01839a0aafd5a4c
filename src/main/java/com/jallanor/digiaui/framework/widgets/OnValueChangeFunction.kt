/*
 * Packages everything a text field's change handler needs as a one-argument function. Each new
 * value goes to VWTextFormField.onValueChange together with the captured max length, optional
 * debouncer, text state, owning field, payload, Android context, action executor, state context
 * and resources.
 */
package com.jallanor.digiaui.framework.widgets

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.UIResources
import com.jallanor.digiaui.framework.actions.ActionExecutor
import com.jallanor.digiaui.framework.state.StateContext

/**
 * Function object for onValueChange callback
 */
class OnValueChangeFunction(
    private val maxLength: Int?,
    private val debouncer: Debouncer?,
    private val textValue: MutableState<String>,
    private val textFormField: VWTextFormField,
    private val payload: RenderPayload,
    private val context: Context,
    private val actionExecutor: ActionExecutor,
    private val stateContext: StateContext,
    private val resources: UIResources
) : Function1<String, Unit> {
    /**
     * Holds no state of its own, so every call passes the same captured references.
     */
    override operator fun invoke(newValue: String) {
        VWTextFormField.onValueChange(
            maxLength, debouncer, textValue, textFormField, payload, context,
            actionExecutor, stateContext, resources, newValue
        )
    }
}
