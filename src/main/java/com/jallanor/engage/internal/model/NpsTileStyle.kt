/*
 * Describes how a tile is drawn, read from an optional JSON object with fallbacks matching
 * DEFAULT.
 */
package com.jallanor.engage.internal.model

import org.json.JSONObject

data class NpsTileStyle(
    val shape: String,
    val borderRadius: Float,
    val borderWidth: Float,
    val borderColorHex: String,
    val backgroundColorHex: String,
) {
    /**
     * Only the exact lowercase "circle" counts, so any other shape reads as not a circle.
     */
    val isCircle: Boolean get() = shape == "circle"

    companion object {
        val DEFAULT = NpsTileStyle(
            shape = "square",
            borderRadius = 8f,
            borderWidth = 1f,
            borderColorHex = "",
            backgroundColorHex = "",
        )

        fun fromJson(json: JSONObject?): NpsTileStyle {
            // A null object returns the shared DEFAULT instance.
            if (json == null) return DEFAULT
            return NpsTileStyle(
                shape = json.optString("shape", "square"),
                borderRadius = SurveyParse.optDouble(json, "borderRadius")?.toFloat() ?: 8f,
                borderWidth  = SurveyParse.optDouble(json, "borderWidth")?.toFloat()  ?: 1f,
                borderColorHex = json.optString("borderColor", ""),
                backgroundColorHex = json.optString("backgroundColor", ""),
            )
        }
    }
}
