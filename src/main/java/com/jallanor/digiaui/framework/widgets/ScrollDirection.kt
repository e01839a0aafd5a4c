/*
 * The axis along which a list scrolls.
 */
package com.jallanor.digiaui.framework.widgets

/** Scroll axis of a list. */
enum class ScrollDirection { HORIZONTAL, VERTICAL }
