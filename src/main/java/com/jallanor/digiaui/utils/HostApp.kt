/*
 * Maps a host object to an enum tag by its runtime type; value holds the lowercase string form.
 */
package com.jallanor.digiaui.utils

enum class HostApp(val value: String) {
    DASHBOARD("dashboard"),
    PREVIEW("preview");

    companion object {
        /**
         * A null host, or any other JallanorUIHost subclass, yields null.
         */
        fun getHostApp(host: JallanorUIHost?): HostApp? {
            return when (host) {
                is DashboardHost -> DASHBOARD
                is PreviewHost -> PREVIEW
                else -> null
            }
        }
    }
}
