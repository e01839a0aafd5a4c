/*
 * Props of the range slider widget, read from its JSON: the bounds, the number of divisions, the
 * two thumb values, the colours (each a literal or an expression) and the onChanged action.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWRangeSlider].
 */
data class RangeSliderProps(
    val min: ExprOr<*>? = null,
    val max: ExprOr<*>? = null,
    val division: ExprOr<*>? = null,
    val startValue: ExprOr<*>? = null,
    val endValue: ExprOr<*>? = null,
    val activeColor: ExprOr<*>? = null,
    val inactiveColor: ExprOr<*>? = null,
    val thumbColor: ExprOr<*>? = null,
    val onChanged: ActionFlow? = null,
) {
    companion object {
        /** Reads the keys named as the fields. */
        fun fromJson(json: Map<String, Any?>): RangeSliderProps = RangeSliderProps(
            min = ExprOr.fromJson<Any>(json["min"]),
            max = ExprOr.fromJson<Any>(json["max"]),
            division = ExprOr.fromJson<Any>(json["division"]),
            startValue = ExprOr.fromJson<Any>(json["startValue"]),
            endValue = ExprOr.fromJson<Any>(json["endValue"]),
            activeColor = ExprOr.fromJson<Any>(json["activeColor"]),
            inactiveColor = ExprOr.fromJson<Any>(json["inactiveColor"]),
            thumbColor = ExprOr.fromJson<Any>(json["thumbColor"]),
            onChanged = ActionFlow.fromJson(_toJsonLike(json["onChanged"])),
        )
    }
}
