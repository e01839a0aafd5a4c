/*
 * Holds a string map whose keys and values are both interpolated.
 */
package com.jallanor.engage.internal.action

data class CustomKVAction(val payload: Map<String, String>) : EngageAction
