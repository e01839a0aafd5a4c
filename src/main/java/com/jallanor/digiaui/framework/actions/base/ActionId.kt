/*
 * Wraps an action's string identifier in its own type.
 */
package com.jallanor.digiaui.framework.actions.base

data class ActionId(
    val id: String
)
