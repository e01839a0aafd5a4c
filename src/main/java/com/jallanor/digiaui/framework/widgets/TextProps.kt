/*
 * Props of the text widget, read from its JSON: the text (a literal, an expression, or text with
 * ${...} parts), its style map, line limit, overflow and alignment.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWText].
 */
data class TextProps(
    val text: ExprOr<Any>? = null,
    val textStyle: Map<String, Any?>? = null,
    val maxLines: ExprOr<Int>? = null,
    val overflow: String? = null,
    val textAlign: ExprOr<Any>? = null,
) {
    companion object {
        /** Reads the keys text, textStyle, maxLines, overflow ("ellipsis" or clip) and textAlign. */
        fun fromJson(json: Map<String, Any?>): TextProps = TextProps(
            text = ExprOr.fromJson(json["text"]),
            textStyle = _toJsonLike(json["textStyle"]),
            maxLines = ExprOr.fromJson(json["maxLines"]),
            overflow = json["overflow"] as? String,
            textAlign = ExprOr.fromJson(json["textAlign"]),
        )
    }
}
