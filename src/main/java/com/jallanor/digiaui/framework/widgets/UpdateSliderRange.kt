/*
 * Writes clampedStart..clampedEnd into sliderRange only while isDragging is false, leaving the
 * range untouched during a drag.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.MutableState
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Updates slider range state only when not currently dragging.
 */
internal suspend fun updateSliderRange(
    clampedStart: Float,
    clampedEnd: Float,
    isDragging: MutableState<Boolean>,
    sliderRange: MutableState<ClosedFloatingPointRange<Float>>
) {
    if (!isDragging.value) {
        sliderRange.value = clampedStart..clampedEnd
    }
}
