package com.jallanor.engage.internal.model

/**
 * Where a node aligns itself across its column.
 */
internal enum class NudgeSelfAlign {
    START,
    CENTER,
    END,
    ;

    companion object {
        /**
         * Only exact lowercase matches count; "Center", empty or null give null, not a default.
         */
        fun from(v: String?) =
            when (v) {
                "start" -> START
                "center" -> CENTER
                "end" -> END
                else -> null
            }
    }
}
