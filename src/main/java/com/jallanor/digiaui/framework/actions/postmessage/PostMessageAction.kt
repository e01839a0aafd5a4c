/*
 * Describes a message to the app over its MessageBus: a channel name and a payload whose texts may
 * hold expressions. The config's "call external method" action is this same message (the method's
 * name as the channel), so its type stays POST_MESSAGE and PostMessageProcessor runs both.
 */
package com.jallanor.digiaui.framework.actions.postmessage

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.models.ExprOr

/**
 * Sends [payload] to the app's channel [name].
 */
data class PostMessageAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val name: String,
    val payload: Any? = null,
) : Action {
    override val actionType: ActionType = ActionType.POST_MESSAGE

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "name" to name, "payload" to payload)

    companion object {
        /** Reads the keys name (empty when absent) and payload. */
        fun fromJson(json: Map<String, Any?>): PostMessageAction =
            PostMessageAction(name = json["name"] as? String ?: "", payload = json["payload"])
    }
}
