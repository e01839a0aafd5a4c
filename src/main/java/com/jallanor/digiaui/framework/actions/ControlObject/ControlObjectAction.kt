/*
 * Describes a call of a named method on an object, with optional named arguments, and converts it
 * to and from a JSON map. The object and each argument stay unevaluated ExprOr values until
 * ControlObjectProcessor resolves them.
 */
package com.jallanor.digiaui.framework.actions.ControlObject

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

data class ControlObjectAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val dataType: ExprOr<Any>?,
    val method: String,
    val args: Map<String, ExprOr<Any?>?>? = null


) : Action {
    override val actionType: ActionType = ActionType.CONTROL_OBJECT
    /**
     * Writes only type, dataType, method and args, so actionId and disableActionIf are absent from
     * the map.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            "type" to actionType.value,
            "dataType" to dataType?.toJson(),
            "method" to method,
            "args" to args?.mapValues { it.value?.toJson() }
        )
    }

    companion object {
        /**
         * Reads only dataType, method and args, so actionId and disableActionIf keep their null
         * defaults. A missing or non-string method becomes an empty string. Non-map args become
         * null, and entries whose keys are not strings are dropped.
         */
        fun fromJson(json: Map<String, Any?>): ControlObjectAction = ControlObjectAction(
            dataType = ExprOr.fromJson(json["dataType"]),
            method = json["method"] as? String ?: "",
            args = (json["args"] as? Map<*, *>)?.mapNotNull { (k, v) ->
                (k as? String)?.let { it ->
                    it to ExprOr.fromJson<Any?>(v)
                }
            }?.toMap()
        )
    }
}
