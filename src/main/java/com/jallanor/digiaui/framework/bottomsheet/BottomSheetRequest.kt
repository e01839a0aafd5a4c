/*
 * What the bottom sheet shows: a component of the config with its arguments, and the sheet's look
 * (corner radius, border, colour tokens, the largest share of the screen height it may take, and
 * whether its content keeps clear of the navigation bar).
 */
package com.jallanor.digiaui.framework.bottomsheet

/**
 * A request to show component [componentId] in the bottom sheet.
 */
data class BottomSheetRequest(
    val componentId: String,
    val args: Map<String, Any?>? = null,
    /** Corner radius: a number, or a list of four (see ToUtils.borderRadius). */
    val borderRadius: Any? = null,
    val borderColor: String? = null,
    val borderWidth: Float? = null,
    /** Largest share of the screen height the content may take. */
    val maxHeightRatio: Float = 1f,
    val backgroundColor: String? = null,
    val barrierColor: String? = null,
    val useSafeArea: Boolean = true,
)
