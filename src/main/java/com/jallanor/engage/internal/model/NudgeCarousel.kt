/*
 * Holds an image carousel node: its image strings, height, and whether it auto-plays, loops and
 * shows an indicator.
 */
package com.jallanor.engage.internal.model

internal data class NudgeCarousel(
    override val box:          NudgeBox,
    val images:           List<String>,
    val height:           Float,
    val autoPlay:         Boolean,
    val autoPlayInterval: Int,
    val loop:             Boolean,
    val showIndicator:    Boolean
) : NudgeNode(box)
