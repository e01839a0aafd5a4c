package com.jallanor.digiaui.framework.utils

/**
 * Utility functions for converting values to numeric types.
 */
class NumUtil {
    companion object {
        /**
         * Converts any value to a Double, handling various input types.
         *
         * - String: "inf" or "infinity" (case-insensitive) becomes Double.POSITIVE_INFINITY
         * - Hex strings (starting with "0x"): parsed as hexadecimal
         * - Number: converted directly
         * - Other types: returns null
         */
        fun toDouble(input: Any?): Double? {
            return when (input) {
                is String -> {
                    // Only this infinity check is case-insensitive; the hex check below looks at
                    // the original string.
                    when (input.lowercase()) {
                        "inf", "infinity" -> Double.POSITIVE_INFINITY
                        else -> {
                            if (input.startsWith("0x")) {
                                try {
                                    // The hex digits are parsed as an Int. A bare "0x", a
                                    // fraction, or digits beyond the Int range throw and so give
                                    // null.
                                    input.substring(2).toInt(16).toDouble()
                                } catch (e: NumberFormatException) {
                                    null
                                }
                            } else {
                                input.toDoubleOrNull()
                            }
                        }
                    }
                }
                is Number -> input.toDouble()
                else -> null
            }
        }

        /**
         * Converts any value to an Int, handling strings starting with "0x" as hex.
         */
        fun toInt(value: Any?): Int? {
            // Numbers are truncated toward zero, so 2.9 gives 2. Decimal strings such as "1.5"
            // fail toIntOrNull and give null.
            return when (value) {
                is String -> {
                    if (value.lowercase().startsWith("0x")) {
                        try {
                            value.substring(2).toInt(16)
                        } catch (e: NumberFormatException) {
                            null
                        }
                    } else {
                        value.toIntOrNull()
                    }
                }
                is Number -> value.toInt()
                else -> null
            }
        }

        /**
         * Converts any value to a Boolean, handling string representations of true/false
         * in a case-insensitive manner.
         */
        fun toBool(value: Any?): Boolean? {
            // Only a Boolean or the exact words "true"/"false" in any case are accepted; 1, "1"
            // and "yes" all give null.
            return when (value) {
                is Boolean -> value
                is String -> when (value.lowercase()) {
                    "true" -> true
                    "false" -> false
                    else -> null
                }
                else -> null
            }
        }

        /**
         * Converts any value to a Float, using the same logic as toDouble.
         */
        fun toFloat(input: Any?): Float? {
            return when (input) {
                is String -> {
                    when (input.lowercase()) {
                        "inf", "infinity" -> Float.POSITIVE_INFINITY
                        else -> {
                            if (input.startsWith("0x")) {
                                try {
                                    input.substring(2).toInt(16).toFloat()
                                } catch (e: NumberFormatException) {
                                    null
                                }
                            } else {
                                input.toFloatOrNull()
                            }
                        }
                    }
                }
                is Number -> input.toFloat()
                else -> null
            }
        }

        /**
         * Converts any value to a Number: a Number is returned as it is; other values try Int
         * first, then Float, then Double.
         */
        fun toNum(value: Any?): Number? {
            if (value is Number) return value
            toInt(value)?.let { return it }
            toFloat(value)?.let { return it }
            toDouble(value)?.let { return it }
            return null
        }
    }
}
