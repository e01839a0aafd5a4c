/*
 * Defines file-private tokens, each a numeric value or a one-character operator.
 */
package com.jallanor.engage.internal

private sealed interface Token {
    data class Num(val value: Double) : Token
    data class Op(val ch: Char) : Token
}
