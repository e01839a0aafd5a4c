/*
 * Small JSON readers shared by the survey models: the CTA layout and arrangement names, optional
 * numbers, and arrays of objects.
 */
package com.jallanor.engage.internal.model

import org.json.JSONArray
import org.json.JSONObject

/** Helpers for reading the survey config's JSON. */
internal object SurveyParse {
    /** `"inline"` or `"stacked"` (any case); anything else is [CtaLayout.STACKED]. */
    fun ctaLayout(raw: String): CtaLayout = enumByName<CtaLayout>(raw) ?: CtaLayout.STACKED

    /** `"spaceBetween"`, `"space_between"`, `"center"`, ... ; anything else is [CtaArrangement.SPACE_BETWEEN]. */
    fun ctaArrangement(raw: String): CtaArrangement = enumByName<CtaArrangement>(raw) ?: CtaArrangement.SPACE_BETWEEN

    /** The number at [key], also when sent as a numeric string; null when absent or not a number. */
    fun optDouble(json: JSONObject, key: String): Double? = when (val value = json.opt(key)) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }

    /** The objects of [arr] passed through [map]; entries that are no object or map to null are left out. */
    fun <T> mapJsonArray(arr: JSONArray?, map: (JSONObject) -> T?): List<T> =
        (0 until (arr?.length() ?: 0)).mapNotNull { i -> arr?.optJSONObject(i)?.let(map) }

    /** The strings of [arr]; null entries are left out. */
    fun strings(arr: JSONArray?): List<String> =
        (0 until (arr?.length() ?: 0)).mapNotNull { i -> arr?.opt(i)?.takeIf { it != JSONObject.NULL }?.toString() }

    // Names are matched without case, underscores or dashes, so "spaceBetween" is SPACE_BETWEEN.
    private inline fun <reified E : Enum<E>> enumByName(raw: String): E? {
        val key = raw.filter { it.isLetter() }.lowercase()
        return enumValues<E>().firstOrNull { it.name.replace("_", "").lowercase() == key }
    }
}
