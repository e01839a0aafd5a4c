/*
 * Common contract for actions: a type, an optional id, an optional disabling condition and JSON
 * serialization.
 */
package com.jallanor.digiaui.framework.actions.base

import com.jallanor.digiaui.framework.models.ExprOr

interface Action {
    val actionType: ActionType
    var actionId: ActionId?
    var disableActionIf: ExprOr<Boolean>?
    fun toJson(): Map<String, Any?>
}
