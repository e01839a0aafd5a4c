/*
 * Builds a page layout from a decoded JSON map by reading its "root" entry and, when that entry is
 * a map, converting it into node data through VWData.fromJson.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.utils.Logger
import com.jallanor.digiaui.utils.isDebugMode

data class PageLayout(
    val root: VWData?,
) {
    companion object {
        fun fromJson(json: Map<String, Any?>): PageLayout {
            val rootValue = json["root"]
            // Safe cast that reports failed casts in debug builds
            val rootMap = if (rootValue is Map<*, *>) {
                rootValue
            } else {
                // A non-map root gives a layout with a null root instead of an exception; it is
                // logged only in debug builds and only when root was present, so a missing root
                // stays silent.
                if (isDebugMode() && rootValue != null) {
                    Logger.error(
                        "CastError when trying to cast $rootValue to ${Map::class}",
                        "FunctionalUtil",
                        TypeCastException()
                    )
                }
                null
            }
            @Suppress("UNCHECKED_CAST")
            return PageLayout(
                root = (rootMap as Map<String, Any?>?)?.let { VWData.fromJson(it) }
            )
        }
    }
}
