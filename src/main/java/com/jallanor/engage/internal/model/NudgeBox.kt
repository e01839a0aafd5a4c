/*
 * The box every nudge node is drawn in: outer margin, background with rounded corners, inner
 * padding, and its own alignment in the column.
 */
package com.jallanor.engage.internal.model

/**
 * A node's box; sizes are in dp.
 *
 * @property backgroundColor ARGB colour behind the node; null leaves it transparent.
 * @property selfAlign Overrides the column's cross-axis alignment for this node.
 */
internal data class NudgeBox(
    val margin: Float = 0f,
    val padding: Float = 0f,
    val backgroundColor: Int? = null,
    val cornerRadius: Float = 0f,
    val selfAlign: NudgeSelfAlign? = null,
)
