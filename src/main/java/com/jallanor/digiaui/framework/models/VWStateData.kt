/*
 * A state holder in a config tree: the initial values of the local state it declares (literals
 * or expressions) and the child nodes that read it.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Parsed state node.
 */
data class VWStateData(
    val initState: Map<String, Any?>? = null,
    override val refName: String? = null,
    val parentProps: Props? = null,
    val childGroups: Map<String, List<VWData>>? = null,
) : VWData() {
    companion object {
        /** Reads the keys initState, refName, parentProps and childGroups. */
        fun fromJson(json: Map<String, Any?>): VWStateData = VWStateData(
            initState = _toJsonLike(json["initState"]),
            refName = json["refName"] as? String,
            parentProps = _toJsonLike(json["parentProps"])?.let { Props(it) },
            // Child groups are laid out as in a widget node.
            childGroups = VWNodeData.fromJson(json).childGroups,
        )
    }
}
