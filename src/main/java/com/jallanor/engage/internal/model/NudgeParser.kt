package com.jallanor.engage.internal.model

// ============================================================
// Color
// ============================================================

internal fun parseColor(hex: String?): Int? {
    val raw = hex?.trim() ?: return null
    if (raw.isEmpty()) return null
    var clean = if (raw.startsWith('#')) raw.substring(1) else raw
    // Expand shorthand #RGB → RRGGBB
    if (clean.length == 3) clean = clean.map { "$it$it" }.joinToString("")
    // For example, "#0F8" becomes "00FF88" and then "FF00FF88".
    if (clean.length == 6) clean = "FF$clean"   // RRGGBB → AARRGGBB (fully opaque)
    // Lengths other than 3, 6 or 8 after the '#' return null.
    if (clean.length != 8) return null
    // The value is parsed as a Long because alpha FF overflows Int. toInt then wraps it to the
    // negative ARGB int. Non-hex digits give null.
    return clean.toLongOrNull(16)?.toInt()
}
