/*
 * Groups child nodes with two alignment strings and a spacing; every field has a default, so it
 * starts empty.
 */
package com.jallanor.engage.internal.model

internal data class NudgeColumn(
    val crossAxisAlignment: String     = "start",
    val mainAxisAlignment:  String     = "start",
    val spacing:            Float      = 0f,
    val children:           List<NudgeNode> = emptyList()
)
