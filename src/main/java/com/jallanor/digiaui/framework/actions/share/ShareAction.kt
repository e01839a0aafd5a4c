/*
 * Describes the sharing of a text (a literal or an expression) through the system's share sheet;
 * ShareProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.share

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Shares [message], with an optional [subject].
 */
data class ShareAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val message: ExprOr<String>?,
    val subject: ExprOr<String>? = null,
) : Action {
    override val actionType: ActionType = ActionType.SHARE_CONTENT

    override fun toJson(): Map<String, Any?> =
        mapOf("type" to actionType.value, "message" to message?.toJson(), "subject" to subject?.toJson())

    companion object {
        /** Reads the keys message and subject. */
        fun fromJson(json: Map<String, Any?>): ShareAction =
            ShareAction(message = ExprOr.fromValue(json["message"]), subject = ExprOr.fromValue(json["subject"]))
    }
}
