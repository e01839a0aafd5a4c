package com.jallanor.engage.internal.model

import org.json.JSONObject

/**
 * Per-tier color OR emoji triplet. The same shape carries either color hex strings or emoji
 * glyphs in different fields of [NpsStyle] — `scaleColors` holds hex colors, `tierEmojis` holds
 * emoji glyphs. Missing or blank fields fall back to the defaults passed to the companion factory
 * method.
 */
data class NpsSentiment(
    val detractors: String,
    val passives: String,
    val promoters: String,
) {
    companion object {
        /**
         * Parse from JSON; any missing or blank field falls back to [defaults].
         */
        fun fromJson(json: JSONObject?, defaults: NpsSentiment): NpsSentiment = if (json == null) {
            // A null object yields the defaults instance itself, so all three tiers fall back
            // together.
            defaults
        } else {
            // Fields fall back one at a time, so a partial object mixes its own values with the
            // defaults.
            NpsSentiment(
                detractors = json.pick("detractors", defaults.detractors),
                passives = json.pick("passives", defaults.passives),
                promoters = json.pick("promoters", defaults.promoters),
            )
        }

        /**
         * Both a missing key and a blank or whitespace-only value resolve to the default, so an
         * empty string never reaches rendering.
         */
        private fun JSONObject.pick(key: String, def: String): String = optString(key, "").ifBlank { def }
    }
}
