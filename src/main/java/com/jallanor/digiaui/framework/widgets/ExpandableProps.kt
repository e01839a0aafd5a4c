/*
 * Props of the expandable widget, read from its JSON: which view shows first, the animation time,
 * the corner radius, the header and body alignments, whether a header tap toggles it, and the
 * arrow icon's settings.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWExpandable].
 */
data class ExpandableProps(
    val activeView: String? = null,
    val animationDuration: Int? = null,
    val borderRadius: Any? = null,
    val headerAlignment: String? = null,
    val bodyAlignment: String? = null,
    val tapHeaderToExpand: Boolean? = null,
    val icon: Icon? = null,
) {
    /** The arrow icon: shown or not, on the "left" or "right", its padding, size, turn and colour. */
    data class Icon(
        val hasIcon: Boolean? = null,
        val iconPlacement: String? = null,
        val iconPadding: Any? = null,
        val iconSize: Double? = null,
        val iconRotationAngle: Double? = null,
        val iconColor: Any? = null,
    )

    companion object {
        /** Reads the keys named as the fields; the icon's from the map under "icon". */
        fun fromJson(json: Map<String, Any?>): ExpandableProps = ExpandableProps(
            activeView = json["activeView"] as? String,
            animationDuration = NumUtil.toInt(json["animationDuration"]),
            borderRadius = json["borderRadius"],
            headerAlignment = json["headerAlignment"] as? String,
            bodyAlignment = json["bodyAlignment"] as? String,
            tapHeaderToExpand = NumUtil.toBool(json["tapHeaderToExpand"]),
            icon = _toJsonLike(json["icon"])?.let {
                Icon(
                    hasIcon = NumUtil.toBool(it["hasIcon"]),
                    iconPlacement = it["iconPlacement"] as? String,
                    iconPadding = it["iconPadding"],
                    iconSize = NumUtil.toDouble(it["iconSize"]),
                    iconRotationAngle = NumUtil.toDouble(it["iconRotationAngle"]),
                    iconColor = it["iconColor"],
                )
            },
        )
    }
}
