/*
 * Looks up a Material icon by the name the config gives it ("home", "arrow_back", "ArrowBack"),
 * among the filled icons the app has on its class path (material-icons-core, and the extended
 * set when the app adds it). Direction-aware icons are taken from their auto-mirrored form.
 */
package com.jallanor.digiaui.framework.components.dui_icons.packs

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Material icons by name.
 */
object MaterialIcons {
    private val cache = mutableMapOf<String, ImageVector?>()

    /** The filled icon named [name] (snake_case or PascalCase); null when there is none. */
    fun getMaterialIcon(name: String): ImageVector? = synchronized(cache) {
        cache.getOrPut(name) {
            val pascal = name.split('_', '-', ' ').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            // Each icon is a Kotlin extension property (Icons.Filled.Home is HomeKt.getHome(Icons.Filled)),
            // so reflection finds it without a table of every name.
            listOf("automirrored.filled" to Icons.AutoMirrored.Filled, "filled" to Icons.Filled).firstNotNullOfOrNull { (pkg, receiver) ->
                runCatching {
                    Class.forName("androidx.compose.material.icons.$pkg.${pascal}Kt")
                        .getMethod("get$pascal", receiver.javaClass)
                        .invoke(null, receiver) as ImageVector
                }.getOrNull()
            }
        }
    }
}
