/*
 * Holds the configuration of an async builder widget, parsed from a JSON map by fromJson. The
 * future, controller and initial data are each read as ExprOr values, and the success and error
 * action flows are read from nested maps. Every field defaults to null, so keys missing from the
 * JSON still yield a usable props object.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.utils.Logger
import com.jallanor.digiaui.utils.isDebugMode

data class AsyncBuilderProps(
    val future: ExprOr<Map<String, Any?>>? = null,
    val controller: ExprOr<AsyncController<Any?>>? = null,
    val initialData: ExprOr<Any?>? = null,
    val onSuccess: ActionFlow? = null,
    val onError: ActionFlow? = null,
) {
    companion object {
        fun fromJson(json: Map<String, Any?>): AsyncBuilderProps {
            // Safe cast to a map; a failed cast of a non-null value is logged in debug mode
            fun asMap(value: Any?): Map<String, Any?>? {
                if (value is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    return value as Map<String, Any?>
                }
                if (isDebugMode() && value != null) {
                    Logger.error(
                        "CastError when trying to cast $value to ${Map::class}",
                        "FunctionalUtil",
                        TypeCastException(),
                    )
                }
                // Null and any non-map value both end here, so ActionFlow.fromJson always receives
                // either a map or null.
                return null
            }

            // Raw values go to ExprOr.fromJson without a type check here; only the two action
            // flows pass through asMap first.
            val future =
                ExprOr.fromJson<Map<String, Any?>>(
                    json["future"],
                )
            val controller =
                ExprOr.fromJson<AsyncController<Any?>>(
                    json["controller"],
                )
            val initialData =
                ExprOr.fromJson<Any?>(
                    json["initialData"],
                )
            return AsyncBuilderProps(
                future = future,
                controller = controller,
                initialData = initialData,
                onSuccess = ActionFlow.fromJson(asMap(json["onSuccess"])),
                onError = ActionFlow.fromJson(asMap(json["onError"])),
            )
        }
    }
}
