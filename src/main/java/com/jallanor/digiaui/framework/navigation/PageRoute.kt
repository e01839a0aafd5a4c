/*
 * Serializable route value that identifies a destination page solely by its id string.
 */
package com.jallanor.digiaui.framework.navigation

import kotlinx.serialization.Serializable

/**
 * Annotation generates a kotlinx serializer for encoding and decoding route instances.
 */
@Serializable
data class PageRoute(val pageId: String)
