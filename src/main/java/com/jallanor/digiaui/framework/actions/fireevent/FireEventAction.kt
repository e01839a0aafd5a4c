/*
 * Describes analytics events for the app's DUIAnalytics, their payload texts may hold expressions;
 * FireEventProcessor runs it.
 */
package com.jallanor.digiaui.framework.actions.fireevent

import com.jallanor.digiaui.framework.actions.base.Action
import com.jallanor.digiaui.framework.actions.base.ActionId
import com.jallanor.digiaui.framework.actions.base.ActionType
import com.jallanor.digiaui.framework.analytics.AnalyticEvent
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList

/**
 * Fires [events].
 */
data class FireEventAction(
    override var actionId: ActionId? = null,
    override var disableActionIf: ExprOr<Boolean>? = null,
    val events: List<AnalyticEvent>,
) : Action {
    override val actionType: ActionType = ActionType.FIRE_EVENT

    override fun toJson(): Map<String, Any?> = mapOf("type" to actionType.value, "events" to events.map { it.toJson() })

    companion object {
        /** Reads the key events, a list of {"name", "payload"} maps; entries without a name are dropped. */
        fun fromJson(json: Map<String, Any?>): FireEventAction = FireEventAction(
            events = _toList(json["events"]).orEmpty().mapNotNull { e ->
                _toJsonLike(e)?.takeIf { it["name"] is String }?.let(AnalyticEvent::fromJson)
            },
        )
    }
}
