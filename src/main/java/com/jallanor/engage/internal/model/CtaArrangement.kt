/*
 * Spacing choices held by CtaSettings, whose default is SPACE_BETWEEN.
 */
package com.jallanor.engage.internal.model

enum class CtaArrangement {
    SPACE_BETWEEN,
    SPACE_EVENLY,
    CENTER,
    START,
    END,
}
