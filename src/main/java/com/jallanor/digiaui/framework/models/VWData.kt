/*
 * Decodes a node description into one of the sealed VWData subtypes: a category string is read
 * from the JSON, defaulting to widget, mapped to a NodeType, and the whole map is handed to the
 * matching subtype's fromJson.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.utils.JsonUtil
import com.jallanor.digiaui.utils.Logger
import com.jallanor.digiaui.utils.isDebugMode

sealed class VWData {
    abstract val refName: String?

    companion object {
        fun fromJson(json: Map<String, Any?>): VWData {
            val categoryValue = JsonUtil.tryKeys(json, listOf("category", "nodeType"))
            // Safe cast that reports failed casts in debug builds
            val categoryStr = (if (categoryValue is String) {
                categoryValue
            } else {
                if (isDebugMode() && categoryValue != null) {
                    Logger.error(
                        "CastError when trying to cast $categoryValue to ${String::class}",
                        "FunctionalUtil",
                        TypeCastException()
                    )
                }
                null
            }) ?: "widget"
            val category = NodeType.fromString(categoryStr) ?: NodeType.Widget

            // This when has no else branch, so it compiles only while these three cases cover
            // every NodeType.
            return when (category) {
                NodeType.Widget -> VWNodeData.fromJson(json)
                NodeType.Component -> VWComponentData.fromJson(json)
                NodeType.State -> VWStateData.fromJson(json)
            }
        }
    }
}
