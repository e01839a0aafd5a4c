/*
 * Props of one branch of a conditional builder: the condition, a literal or an expression.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Props of [VWConditionItem].
 */
data class ConditionalItemProps(
    val condition: ExprOr<*>? = null,
) {
    companion object {
        /** Reads the key condition. */
        fun fromJson(json: Map<String, Any?>): ConditionalItemProps =
            ConditionalItemProps(condition = ExprOr.fromJson<Any>(json["condition"]))
    }
}
