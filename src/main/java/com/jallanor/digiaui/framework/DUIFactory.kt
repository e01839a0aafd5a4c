/*
 * Renders the DSL config: pages (with navigation between them) and components. JallanorUIApp
 * initializes it with the app's icons, images and fonts and the config's theme, which become the
 * UIResources that widgets draw with. A page or component is its config's layout (PageLayout),
 * built into nodes through the widget registry and drawn inside a StateScope of its own id holding
 * its "initState". Its expressions see, innermost first: its state, its arguments (the config's
 * "args" defaults overlaid with those it is opened with), the app state and the app's environment
 * variables.
 */
package com.jallanor.digiaui.framework

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import com.jallanor.digiaui.framework.appstate.AppStateScopeContext
import com.jallanor.digiaui.framework.appstate.DUIAppState
import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import com.jallanor.digiaui.framework.expression.evaluateNestedExpressions
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.models.PageLayout
import com.jallanor.digiaui.framework.navigation.NavigationManager
import com.jallanor.digiaui.framework.page.ConfigProvider
import com.jallanor.digiaui.framework.state.StateScope
import com.jallanor.digiaui.framework.state.StateScopeContext
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.init.JallanorUIManager
import unnamed.LocalUIResources
import unnamed.resourceColor

/**
 * Renderer of the config's pages and components.
 */
class DUIFactory private constructor() {
    private var configProvider: ConfigProvider? = null
    private var initialPage: String? = null

    /** Builds widget nodes from config nodes. */
    val registry = VirtualWidgetRegistry()

    /** What widgets draw with: the app's icons, images and fonts and the theme's colours and text styles. */
    var resources = UIResources()
        private set

    /** The app's environment variables, readable by name in every expression. */
    var environmentVariables: Map<String, Any?> = emptyMap()

    /**
     * Takes pages and components from [pageConfigFetcher] (the DSL config when null) and builds
     * the resources; needs JallanorUIManager to be initialized.
     */
    fun initialize(
        pageConfigFetcher: ConfigProvider?,
        icons: Map<String, ImageVector>?,
        images: Map<String, ImageBitmap>?,
        fontFactory: DUIFontFactory?,
    ) {
        val config = JallanorUIManager.instance.jallanorUI.dslConfig
        configProvider = pageConfigFetcher ?: config
        initialPage = config.initialPage
        val colors = _toJsonLike(config.theme?.get("colors")).orEmpty()
            .mapValues { (_, hex) -> (hex as? String)?.let { resourceColor(it, UIResources()) } }
        // Text styles are read as a widget's style map is, with the theme's colours known.
        val styleReader = RenderPayload(resources = UIResources(colors = colors, fontFactory = fontFactory))
        val textStyles = _toJsonLike(config.theme?.get("textStyles")).orEmpty()
            .mapNotNull { (name, style) -> styleReader.textStyle(style as? Map<*, *>)?.let { name to it } }.toMap()
        resources = UIResources(icons, images, textStyles, colors, fontFactory)
    }

    /** Forgets the config, resources and environment variables. */
    fun destroy() {
        configProvider = null
        initialPage = null
        resources = UIResources()
        environmentVariables = emptyMap()
    }

    /** Shows the config's initial page, with navigation to the other pages. */
    @Composable
    fun CreateInitialPage() {
        val pageId = initialPage ?: return Logger.error("The DSL config names no initial page", "DUIFactory", null)
        CreatePage(pageId)
    }

    /** Shows page [pageId] with [args], with navigation to the other pages. */
    @Composable
    fun CreatePage(pageId: String, args: Map<String, Any?>? = null) {
        NavigationManager.Host(pageId, args) { id, pageArgs ->
            Layout(id, configProvider?.getPageConfig(id), pageArgs, registry, resources)
        }
    }

    /** Shows component [componentId] with [args], built by [registry] and drawn with [resources]. */
    @Composable
    fun CreateComponent(
        componentId: String,
        args: Map<String, Any?>?,
        registry: VirtualWidgetRegistry = this.registry,
        resources: UIResources = this.resources,
    ) {
        Layout(componentId, configProvider?.getComponentConfig(componentId), args.orEmpty(), registry, resources)
    }

    @Composable
    private fun Layout(
        id: String,
        config: Map<String, Any?>?,
        args: Map<String, Any?>,
        registry: VirtualWidgetRegistry,
        resources: UIResources,
    ) {
        if (config == null) return Logger.error("No page or component '$id' in the config", "DUIFactory", null)
        val variables = _toJsonLike(config["args"]).orEmpty() + args
        val outer = remember(variables) {
            AppStateScopeContext(DUIAppState.instance.all(), enclosing = DefaultScopeContext("env", environmentVariables))
        }
        val initialState = remember(config, outer) {
            _toJsonLike(evaluateNestedExpressions(config["initState"], DefaultScopeContext(id, variables, outer)))
        }
        val root = remember(config, registry) {
            PageLayout.fromJson(_toJsonLike(config["layout"]).orEmpty()).root?.let { registry.createWidget(it, null) }
        }
        StateScope(id, initialState) { state ->
            CompositionLocalProvider(LocalUIResources provides resources) {
                root?.ToWidget(RenderPayload(StateScopeContext(state, variables, outer), resources))
            }
        }
    }

    companion object {
        /** The one factory. */
        val instance: DUIFactory by lazy { DUIFactory() }
    }
}
