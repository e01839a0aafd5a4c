/*
 * Access to the UI resources from Compose code: the composition's UIResources, and the colour a
 * token names in them (a colour name of the config, or a hex text).
 */
package unnamed

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import com.jallanor.digiaui.framework.UIResources

/** The composition's UI resources; empty ones where none are provided. */
val LocalUIResources = compositionLocalOf { UIResources() }

/**
 * The colour [token] names: a colour of [resources], or a hex text "#RRGGBB" / "#AARRGGBB"
 * ("0x" also accepted); null otherwise.
 */
fun resourceColor(token: String, resources: UIResources): Color? {
    resources.colors?.get(token)?.let { return it }
    val hex = token.removePrefix("#").removePrefix("0x")
    val argb = hex.toLongOrNull(16) ?: return null
    return when (hex.length) {
        6 -> Color(0xFF000000 or argb)
        8 -> Color(argb)
        else -> null
    }
}
