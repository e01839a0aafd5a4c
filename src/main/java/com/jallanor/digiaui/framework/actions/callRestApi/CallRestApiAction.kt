/*
 * Describes a call of one of the config's REST APIs with arguments, the condition its answer
 * succeeds on, and the flows run on success and on error; CallRestApiProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.callRestApi

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Calls API [apiId] with [args]; [onSuccess] or [onError] runs with the variable `response`
 * (body, statusCode, headers, error).
 */
data class CallRestApiAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val apiId: String,
    val args: Map<String, ExprOr<Any?>>? = null,
    val successCondition: ExprOr<Boolean?>? = null,
    val onSuccess: ActionFlow? = null,
    val onError: ActionFlow? = null,
) : Action {
    override val actionType: ActionType = ActionType.CALL_REST_API

    override fun toJson(): Map<String, Any?> = mapOf(
        "type" to actionType.value,
        "apiId" to apiId,
        "args" to args?.mapValues { it.value.toJson() },
        "successCondition" to successCondition?.toJson(),
        "onSuccess" to onSuccess?.toJson(),
        "onError" to onError?.toJson(),
    )

    companion object {
        /** Reads the keys of [toJson] but type; null args are dropped. */
        fun fromJson(json: Map<String, Any?>): CallRestApiAction = CallRestApiAction(
            apiId = json["apiId"] as? String ?: "",
            args = _toJsonLike(json["args"])?.mapNotNull { (k, v) -> ExprOr.fromValue<Any?>(v)?.let { k to it } }?.toMap(),
            successCondition = ExprOr.fromValue(json["successCondition"]),
            onSuccess = ActionFlow.fromJson(_toJsonLike(json["onSuccess"])),
            onError = ActionFlow.fromJson(_toJsonLike(json["onError"])),
        )
    }
}
