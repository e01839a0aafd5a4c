/*
 * Turns a decoded JSON map into button properties: the disabled flag goes through ExprOr, each
 * nested style, text, shape, icon or action map is parsed by its own fromJson, and every section
 * that is absent stays null.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Props data class for Button widget.
 */
data class ButtonProps(
    val isDisabled: ExprOr<Boolean>?,
    val disabledStyle: DisabledStyleProps?,
    val defaultStyle: DefaultStyleProps?,
    val text: TextContentProps?,
    val shape: ShapeProps?,
    val leadingIcon: IconContentProps?,
    val trailingIcon: IconContentProps?,
    val onClick: ActionFlow?
) {
    companion object {
        /**
         * Needed because erasure lets the as? casts check only that a value is a Map, not its key
         * and value types.
         */
        @Suppress("UNCHECKED_CAST")
        fun fromJson(json: Map<String, Any?>): ButtonProps {
            // A missing key or a non-map value yields null for that section instead of throwing,
            // so one malformed section does not stop the others from parsing.
            return ButtonProps(
                isDisabled = ExprOr.fromValue(json["isDisabled"]),
                disabledStyle = (json["disabledStyle"] as? Map<String, Any?>)?.let {
                    DisabledStyleProps.fromJson(it)
                },
                defaultStyle = (json["defaultStyle"] as? Map<String, Any?>)?.let {
                    DefaultStyleProps.fromJson(it)
                },
                text = (json["text"] as? Map<String, Any?>)?.let {
                    TextContentProps.fromJson(it)
                },
                shape = (json["shape"] as? Map<String, Any?>)?.let {
                    ShapeProps.fromJson(it)
                },
                leadingIcon = (json["leadingIcon"] as? Map<String, Any?>)?.let {
                    IconContentProps.fromJson(it)
                },
                trailingIcon = (json["trailingIcon"] as? Map<String, Any?>)?.let {
                    IconContentProps.fromJson(it)
                },
                onClick = (json["onClick"] as? Map<String, Any?>)?.let {
                   ActionFlow.fromJson(it)
                }
            )
        }
    }
}
