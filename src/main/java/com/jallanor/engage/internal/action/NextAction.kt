/*
 * Singleton action that parseStep emits for next steps and LocalActionExecutor routes to its next
 * callback.
 */
package com.jallanor.engage.internal.action

data object NextAction : EngageAction
