package com.jallanor.engage.internal.model

/**
 * Title, body and media are each optional, but a step indicator config is always present.
 */
data class ContentConfig(
    val title: TextContent?,
    val body: TextContent?,
    val mediaUrl: String?,
    val stepIndicator: StepIndicatorConfig,
)
