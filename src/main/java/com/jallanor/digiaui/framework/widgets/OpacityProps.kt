/*
 * Props of the opacity widget: the opacity (0 to 1) and alwaysIncludeSemantics, each a literal or
 * an expression.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Props of [VWOpacity].
 */
data class OpacityProps(
    val opacity: ExprOr<*>? = null,
    val alwaysIncludeSemantics: ExprOr<*>? = null,
) {
    companion object {
        /** Reads the keys opacity and alwaysIncludeSemantics. */
        fun fromJson(json: Map<String, Any?>): OpacityProps = OpacityProps(
            opacity = ExprOr.fromJson<Any>(json["opacity"]),
            alwaysIncludeSemantics = ExprOr.fromJson<Any>(json["alwaysIncludeSemantics"]),
        )
    }
}
