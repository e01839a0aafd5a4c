/*
 * A component reference in a config tree: the id of the component to show, the arguments handed
 * to it (literals or expressions), and the node fields every node has.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Parsed component node.
 */
data class VWComponentData(
    val componentId: String,
    val args: Map<String, ExprOr<Any>?>? = null,
    override val refName: String? = null,
    val commonProps: CommonProps? = null,
    val parentProps: Props? = null,
) : VWData() {
    companion object {
        /** Reads the keys componentId, args, refName, commonProps and parentProps. */
        fun fromJson(json: Map<String, Any?>): VWComponentData = VWComponentData(
            componentId = json["componentId"] as? String ?: "",
            args = _toJsonLike(json["args"])?.mapValues { (_, v) -> ExprOr.fromJson<Any>(v) },
            refName = json["refName"] as? String,
            commonProps = _toJsonLike(json["commonProps"])?.let { CommonProps.fromJson(it) },
            parentProps = _toJsonLike(json["parentProps"])?.let { Props(it) },
        )
    }
}
