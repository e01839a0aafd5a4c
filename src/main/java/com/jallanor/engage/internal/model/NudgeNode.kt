/*
 * The base of every node in a nudge's content column: text, image, button, carousel, divider, gap.
 */
package com.jallanor.engage.internal.model

/** A node of the nudge tree; [box] holds the spacing, background and alignment all nodes share. */
internal sealed class NudgeNode(open val box: NudgeBox)
