/*
 * A widget node of the config: its widget type (the key of the widget registry), refName, raw
 * props, common props, the raw props its parent gives it, and its child nodes by slot name
 * ("child", "children", ...).
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Parsed widget node; the registry's builder for [type] turns it into a VirtualNode.
 */
data class VWNodeData(
    val type: String,
    override val refName: String? = null,
    val props: Props = Props.empty(),
    val commonProps: CommonProps? = null,
    val parentProps: Props? = null,
    val childGroups: Map<String, List<VWData>>? = null,
) : VWData() {
    companion object {
        /** Reads the keys type, refName, props, commonProps, parentProps and childGroups. */
        fun fromJson(json: Map<String, Any?>): VWNodeData = VWNodeData(
            type = json["type"] as? String ?: "",
            refName = json["refName"] as? String,
            props = Props(_toJsonLike(json["props"]) ?: emptyMap()),
            commonProps = _toJsonLike(json["commonProps"])?.let { CommonProps.fromJson(it) },
            parentProps = _toJsonLike(json["parentProps"])?.let { Props(it) },
            childGroups = _toJsonLike(json["childGroups"])?.mapValues { (_, list) ->
                (list as? List<*>).orEmpty().mapNotNull { _toJsonLike(it)?.let { child -> VWData.fromJson(child) } }
            },
        )
    }
}
