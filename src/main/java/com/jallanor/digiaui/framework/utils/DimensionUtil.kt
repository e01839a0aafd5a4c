/*
 * Reads sizes of the config: a number (or numeric text) is a size in dp, and a text ending in "%"
 * is a share of the parent's size. Each has a plain and an extension form, as callers use both.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** [value] as dp when it is a number or a numeric text; otherwise null. */
fun toDp(value: Any?): Dp? = NumUtil.toDouble(value)?.toFloat()?.dp

/** Extension form of [toDp]. */
@JvmName("toDpExt")
fun Any?.toDp(): Dp? = toDp(this)

/** [value] as a fraction when it is a text such as "50%" (0.5); otherwise null. */
fun toPercentFraction(value: Any?): Float? =
    (value as? String)?.trim()?.takeIf { it.endsWith("%") }?.dropLast(1)?.trim()?.toFloatOrNull()?.div(100f)

/** Extension form of [toPercentFraction]. */
@JvmName("toPercentFractionExt")
fun Any?.toPercentFraction(): Float? = toPercentFraction(this)
