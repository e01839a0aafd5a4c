/*
 * The props every widget node may carry besides its own: visibility (a literal or an expression),
 * alignment inside the parent, size (dp, or "50%" of the parent), margin and padding.
 * VirtualLeafNode and applyCommonProps read them.
 */
package com.jallanor.digiaui.framework.models

/**
 * Common props of a widget node.
 */
data class CommonProps(
    val visibility: ExprOr<Boolean>? = null,
    val align: String? = null,
    val width: Any? = null,
    val height: Any? = null,
    val margin: Any? = null,
    val padding: Any? = null,
) {
    companion object {
        /** Reads the keys visibility, align, width, height, margin and padding. */
        fun fromJson(json: Map<String, Any?>): CommonProps = CommonProps(
            visibility = ExprOr.fromJson(json["visibility"]),
            align = json["align"] as? String,
            width = json["width"],
            height = json["height"],
            margin = json["margin"],
            padding = json["padding"],
        )
    }
}
