package com.jallanor.engage.internal.model

/**
 * Simplified font weight.
 */
enum class FontWeight {
    /**
     * Declared lightest to heaviest, so ordinal order follows weight.
     */
    REGULAR,
    MEDIUM,
    SEMIBOLD,
    BOLD
}
