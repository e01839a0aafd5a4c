/*
 * The plugin that receives the campaigns' analytics.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.JallanorPlugin
import com.jallanor.engage.internal.logging.Logger

/** The first registered plugin, or null (with a warning when [warnIfMissing]) when none is. */
internal fun agent(warnIfMissing: Boolean): JallanorPlugin? =
    JallanorInstance.pluginRegistry.plugins.firstOrNull()
        ?: null.also { if (warnIfMissing) Logger.warning("No Jallanor plugin registered") }
