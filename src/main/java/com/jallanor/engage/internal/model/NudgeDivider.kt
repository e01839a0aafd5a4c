/*
 * Divider node of the nudge tree: a horizontal line.
 */
package com.jallanor.engage.internal.model

/** A horizontal line of [color] (ARGB), [thickness] dp thick. */
internal data class NudgeDivider(
    override val box: NudgeBox,
    val color: Int,
    val thickness: Float,
) : NudgeNode(box)
