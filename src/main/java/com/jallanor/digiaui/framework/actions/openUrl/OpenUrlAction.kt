/*
 * Describes the opening of a URL (a literal or an expression) in the app that handles it;
 * OpenUrlProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.openUrl

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Opens [url].
 */
data class OpenUrlAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val url: ExprOr<String>?,
) : Action {
    override val actionType: ActionType = ActionType.OPEN_URL

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "url" to url?.toJson())

    companion object {
        /** Reads the key url. */
        fun fromJson(json: Map<String, Any?>): OpenUrlAction = OpenUrlAction(url = ExprOr.fromValue(json["url"]))
    }
}
