package com.jallanor.engage.internal.action

/**
 * Sealed so the exhaustive whens for resolving and analytics must cover every new action.
 */
sealed interface EngageAction
