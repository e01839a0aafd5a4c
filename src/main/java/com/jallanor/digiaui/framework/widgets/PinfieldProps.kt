/*
 * Props of the pin field widget, read from its JSON: the pin length, focus, enabling and masking
 * (each a literal or an expression), the look of one pin box, and the onChanged and onCompleted
 * actions.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWPinfield].
 */
data class PinfieldProps(
    val length: ExprOr<*>? = null,
    val autoFocus: ExprOr<*>? = null,
    val enabled: ExprOr<*>? = null,
    val obscureText: ExprOr<*>? = null,
    val obscureSymbol: ExprOr<*>? = null,
    val defaultPinTheme: PinTheme? = null,
    val onChanged: ActionFlow? = null,
    val onCompleted: ActionFlow? = null,
) {
    /** The look of one pin box: size, margin, padding, corner radius, colours and text style. */
    data class PinTheme(
        val width: Double? = null,
        val height: Double? = null,
        val margin: Any? = null,
        val padding: Any? = null,
        val borderRadius: Any? = null,
        val fillColor: Any? = null,
        val borderColor: Any? = null,
        val borderWidth: Double? = null,
        val textStyle: Any? = null,
    )

    companion object {
        /** Reads the keys named as the fields; the box look from the map under "defaultPinTheme". */
        fun fromJson(json: Map<String, Any?>): PinfieldProps = PinfieldProps(
            length = ExprOr.fromJson<Any>(json["length"]),
            autoFocus = ExprOr.fromJson<Any>(json["autoFocus"]),
            enabled = ExprOr.fromJson<Any>(json["enabled"]),
            obscureText = ExprOr.fromJson<Any>(json["obscureText"]),
            obscureSymbol = ExprOr.fromJson<Any>(json["obscureSymbol"]),
            defaultPinTheme = _toJsonLike(json["defaultPinTheme"])?.let {
                PinTheme(
                    width = NumUtil.toDouble(it["width"]),
                    height = NumUtil.toDouble(it["height"]),
                    margin = it["margin"],
                    padding = it["padding"],
                    borderRadius = it["borderRadius"],
                    fillColor = it["fillColor"],
                    borderColor = it["borderColor"],
                    borderWidth = NumUtil.toDouble(it["borderWidth"]),
                    textStyle = it["textStyle"],
                )
            },
            onChanged = ActionFlow.fromJson(_toJsonLike(json["onChanged"])),
            onCompleted = ActionFlow.fromJson(_toJsonLike(json["onCompleted"])),
        )
    }
}
