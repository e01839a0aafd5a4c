/*
 * Where DUIFactory takes the configs of pages and components from: the DSL config by default, or a
 * provider the app hands to JallanorUIApp (pageConfigFetcher).
 */
package com.jallanor.digiaui.framework.page

/**
 * Source of page and component configs, as JSON maps.
 */
interface ConfigProvider {
    /** The config of page [pageId]; null when there is none. */
    fun getPageConfig(pageId: String): Map<String, Any?>?

    /** The config of component [componentId]; null when there is none. */
    fun getComponentConfig(componentId: String): Map<String, Any?>?
}
