/*
 * Hosts a Compose-rendered inline slot inside an XML View layout. The placement key comes from the
 * `app:placementKey` attribute at construction or is set later; it is Compose state, so changing
 * it recomposes Content. Content draws nothing while the key is empty. After each composition, a
 * tracker kept per key compares the slot's layout content with the last value seen. When that
 * content changes, the view asks for a relayout and calls the host's callback.
 */
package com.jallanor.engage

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalView

/**
 * View-system (XML layout) wrapper for a Jallanor Engage inline slot.
 *
 * ```xml
 * <com.jallanor.engage.JallanorSlotView
 *     android:id="@+id/cardSlot"
 *     android:layout_width="match_parent"
 *     android:layout_height="wrap_content"
 *     app:placementKey="inline_card" />
 * ```
 */
class JallanorSlotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AbstractComposeView(context, attrs, defStyle) {

    /** The slot's placement key. Set via `app:placementKey` in XML. */
    var placementKey: String by mutableStateOf("")

    /** Called when Compose has changed slot content size and the host should remeasure. */
    var onIntrinsicContentSizeInvalidated: (() -> Unit)? = null

    init {
        if (attrs != null) {
            // The TypedArray is recycled in the finally block, so it is returned even if reading
            // the attribute throws.
            val a = context.obtainStyledAttributes(attrs, R.styleable.JallanorSlotView, defStyle, 0)
            try {
                // A missing attribute becomes an empty key, which leaves Content blank until a key
                // is assigned.
                placementKey = a.getString(R.styleable.JallanorSlotView_placementKey).orEmpty()
            } finally {
                a.recycle()
            }
        }
    }

    @Composable
    override fun Content() {
        if (placementKey.isNotEmpty()) {
            val slotState = rememberJallanorSlotState(placementKey)
            val view = LocalView.current
            // Keyed on placementKey, so a new key gets a fresh tracker; its first check then
            // reports a change whenever content is non-null.
            val layoutInvalidationTracker = remember(placementKey) {
                SlotLayoutInvalidationTracker()
            }

            // SideEffect runs after every successful composition, so the check sees the content
            // just composed rather than a stale value.
            SideEffect {
                if (layoutInvalidationTracker.shouldRequestLayout(slotState.layoutContent)) {
                    view.requestLayout()
                    // Runs after requestLayout so the host can remeasure around the new slot size.
                    onIntrinsicContentSizeInvalidated?.invoke()
                }
            }

            JallanorSlotContent(placementKey = placementKey, state = slotState)
        }
    }
}
