/*
 * Gap node of the nudge tree: empty vertical space.
 */
package com.jallanor.engage.internal.model

/** Empty space [size] dp high. */
internal data class NudgeGap(
    override val box: NudgeBox,
    val size: Float,
) : NudgeNode(box)
