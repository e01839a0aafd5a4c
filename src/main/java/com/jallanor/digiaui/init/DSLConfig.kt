/*
 * The DSL config the config server sends, parsed from its JSON: the app state declarations, the
 * pages and components by id (each a JSON map with optional "args" defaults, an optional
 * "initState" and a "layout" holding the widget tree under "root"), the theme ("colors" and
 * "textStyles" by name), the id of the page the app starts on and the REST APIs that actions call
 * ("apis", by id).
 */
package com.jallanor.digiaui.init

import com.jallanor.digiaui.framework.page.ConfigProvider
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList
import com.jallanor.digiaui.network.APIModel

/**
 * Parsed DSL config; it is also the default [ConfigProvider] of pages and components.
 */
class DSLConfig(
    /** Id of the page the app starts on. */
    val initialPage: String?,
    /** App state declarations, one JSON map each (see StateDescriptorFactory). */
    val appState: List<Any?>?,
    /** Page configs by page id. */
    val pages: Map<String, Map<String, Any?>>,
    /** Component configs by component id. */
    val components: Map<String, Map<String, Any?>>,
    /** Theme: "colors" (name to hex text) and "textStyles" (name to style map). */
    val theme: Map<String, Any?>?,
    /** REST APIs by id. */
    val apis: Map<String, APIModel> = emptyMap(),
) : ConfigProvider {
    override fun getPageConfig(pageId: String): Map<String, Any?>? = pages[pageId]

    override fun getComponentConfig(componentId: String): Map<String, Any?>? = components[componentId]

    companion object {
        /** Reads the keys initialPage, appState, pages, components, theme and apis; entries that are no maps are dropped. */
        fun fromJson(json: Map<String, Any?>): DSLConfig = DSLConfig(
            initialPage = json["initialPage"] as? String,
            appState = _toList(json["appState"]),
            pages = byId(json["pages"]),
            components = byId(json["components"]),
            theme = _toJsonLike(json["theme"]),
            apis = byId(json["apis"]).mapValues { (id, api) -> APIModel.fromJson(id, api) },
        )

        private fun byId(value: Any?): Map<String, Map<String, Any?>> =
            _toJsonLike(value).orEmpty().mapNotNull { (id, config) -> _toJsonLike(config)?.let { id to it } }.toMap()
    }
}
