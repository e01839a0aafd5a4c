/*
 * Image node of the nudge tree, loaded from a URL.
 */
package com.jallanor.engage.internal.model

/**
 * An image from [url], full width; [height] in dp, or null for the image's own aspect ratio.
 * [description] is read out by accessibility services.
 */
internal data class NudgeImage(
    override val box: NudgeBox,
    val url: String,
    val height: Float?,
    val description: String?,
) : NudgeNode(box)
