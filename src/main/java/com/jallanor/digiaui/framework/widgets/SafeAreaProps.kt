/*
 * Props of the safe area widget: on which sides (left, top, right, bottom) the child keeps clear
 * of the system bars and cut-outs.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.utils.NumUtil

/**
 * Props of [VWSafeArea]; an absent side counts as on.
 */
data class SafeAreaProps(
    val left: Boolean? = null,
    val top: Boolean? = null,
    val right: Boolean? = null,
    val bottom: Boolean? = null,
) {
    companion object {
        /** Reads the keys left, top, right and bottom. */
        fun fromJson(json: Map<String, Any?>): SafeAreaProps = SafeAreaProps(
            left = NumUtil.toBool(json["left"]),
            top = NumUtil.toBool(json["top"]),
            right = NumUtil.toBool(json["right"]),
            bottom = NumUtil.toBool(json["bottom"]),
        )
    }
}
