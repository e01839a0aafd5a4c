/*
 * The bounds of an anchored view, in window pixels.
 */
package com.jallanor.engage.internal

/** A rectangle in window pixels: where a guide's anchor view lies. */
internal data class ScreenRect(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
)
