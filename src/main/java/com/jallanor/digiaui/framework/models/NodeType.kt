/*
 * The kinds of node a config tree holds, named by the node's "category" (or "nodeType") string.
 */
package com.jallanor.digiaui.framework.models

/**
 * Kind of a config node: a widget, a component reference or a state holder.
 */
enum class NodeType(val value: String) {
    Widget("widget"),
    Component("component"),
    State("state"),
    ;

    companion object {
        /** The kind named [s], or null for an unknown name. */
        fun fromString(s: String): NodeType? = entries.firstOrNull { it.value == s }
    }
}
