/*
 * The close button drawn in a nudge's top-right corner.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jallanor.engage.R

/** A close icon button that calls [onDismiss]. */
@Composable
internal fun NudgeCloseButton(onDismiss: () -> Unit, modifier: Modifier) {
    IconButton(onClick = onDismiss, modifier = modifier) {
        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.jallanor_nudge_close))
    }
}
