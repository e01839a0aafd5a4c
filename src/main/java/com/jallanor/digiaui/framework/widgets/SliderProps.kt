/*
 * Props of the slider widget, read from its JSON: the bounds, the number of divisions, the value,
 * the colours (each a literal or an expression) and the onChanged action.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWSlider].
 */
data class SliderProps(
    val min: ExprOr<*>? = null,
    val max: ExprOr<*>? = null,
    val division: ExprOr<*>? = null,
    val value: ExprOr<*>? = null,
    val activeColor: ExprOr<*>? = null,
    val inactiveColor: ExprOr<*>? = null,
    val thumbColor: ExprOr<*>? = null,
    val onChanged: ActionFlow? = null,
) {
    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): SliderProps = SliderProps(
            min = ExprOr.fromJson<Any>(json["min"]),
            max = ExprOr.fromJson<Any>(json["max"]),
            division = ExprOr.fromJson<Any>(json["division"]),
            value = ExprOr.fromJson<Any>(json["value"]),
            activeColor = ExprOr.fromJson<Any>(json["activeColor"]),
            inactiveColor = ExprOr.fromJson<Any>(json["inactiveColor"]),
            thumbColor = ExprOr.fromJson<Any>(json["thumbColor"]),
            onChanged = ActionFlow.fromJson(_toJsonLike(json["onChanged"])),
        )
    }
}
