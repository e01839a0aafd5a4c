/*
 * Applies a node's common props to its modifier: margin outside, then size, then padding inside.
 */
package com.jallanor.digiaui.framework.utils

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.models.CommonProps

/** [modifier] with [commonProps] applied; unchanged when there are none. */
@Composable
fun applyCommonProps(modifier: Modifier, payload: RenderPayload, commonProps: CommonProps?): Modifier {
    if (commonProps == null) return modifier
    var result = modifier.padding(ToUtils.edgeInsets(commonProps.margin))
    commonProps.width?.let { w ->
        result = toPercentFraction(w)?.let { result.fillMaxWidth(it) } ?: toDp(w)?.let { result.width(it) } ?: result
    }
    commonProps.height?.let { h ->
        result = toPercentFraction(h)?.let { result.fillMaxHeight(it) } ?: toDp(h)?.let { result.height(it) } ?: result
    }
    return result.padding(ToUtils.edgeInsets(commonProps.padding))
}
