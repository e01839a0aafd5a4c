/*
 * Carries upload count, total and progress; progress is stored as given, not computed from them.
 */
package com.jallanor.digiaui.network

data class UploadProgress(
    val count: Long,
    val total: Long,
    val progress: Double,
)
