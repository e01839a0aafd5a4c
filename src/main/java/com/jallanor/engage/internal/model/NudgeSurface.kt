/*
 * The chrome a nudge is shown in: a dialog or a bottom sheet, with its padding, background,
 * corners and close button.
 */
package com.jallanor.engage.internal.model

/**
 * The nudge's chrome; sizes are in dp, [backgroundColor] is ARGB.
 *
 * @property displayType Picks the dialog or the bottom-sheet chrome.
 */
internal data class NudgeSurface(
    val displayType: NudgeDisplayType,
    val padding: Float,
    val showCloseButton: Boolean,
    val backgroundColor: Int,
    val cornerRadius: Float,
)
