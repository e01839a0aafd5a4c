/*
 * Layout choices held by CtaSettings, whose default is STACKED.
 */
package com.jallanor.engage.internal.model

enum class CtaLayout {
    INLINE,
    STACKED,
}
