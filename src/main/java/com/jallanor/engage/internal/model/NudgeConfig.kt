/*
 * Pairs a nudge surface with its root content column.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

internal data class NudgeConfig(
    val surface:  NudgeSurface,
    val content:  NudgeColumn
) {
    companion object {
        /**
         * Returns whatever a new NudgeParser gives, which may be null.
         */
        fun fromJson(json: JSONObject): NudgeConfig? = NudgeParser().parse(json)
    }
}
