/*
 * Holds a cutout's shape name, corner radius and padding as plain values.
 */
package com.jallanor.engage.internal.model

data class CutoutConfig(
    val shape: String,
    val cornerRadius: Float,
    val padding: Float,
)
