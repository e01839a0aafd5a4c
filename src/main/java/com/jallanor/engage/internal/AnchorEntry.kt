package com.jallanor.engage.internal

import android.view.View
import java.lang.ref.WeakReference

/** Entry in [AnchorRegistry]. Holds the last-known bounds of the view. */
internal data class AnchorEntry(
    val rect: ScreenRect,
    val viewRef: WeakReference<View>,
)
