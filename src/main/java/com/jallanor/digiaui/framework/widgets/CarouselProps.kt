/*
 * Props of the carousel widget, read from its JSON: the data source whose items become pages, the
 * start page, looping and auto-play with their timing, the size (dp or "50%") or aspect ratio, the
 * scroll direction, the page layout (viewport fraction, centring, spacing, enlarged centre page),
 * the dot indicator and the onChanged action.
 */
package com.jallanor.digiaui.framework.widgets

import com.jallanor.digiaui.framework.actions.base.ActionFlow
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike

/**
 * Props of [VWCarousel].
 */
data class CarouselProps(
    val dataSource: Any? = null,
    val initialPage: ExprOr<*>? = null,
    val infiniteScroll: Boolean = false,
    val autoPlay: Boolean = false,
    val autoPlayInterval: Int = 3000,
    val animationDuration: Int = 800,
    val width: Any? = null,
    val height: Any? = null,
    val aspectRatio: Double = 0.0,
    val direction: String = "horizontal",
    val viewportFraction: Double = 1.0,
    val centerPage: Boolean = false,
    val disableCenter: Boolean = false,
    val spacing: Double = 0.0,
    val reverse: Boolean = false,
    val enlargeCenterPage: Boolean = false,
    val enlargeFactor: Double = 0.3,
    val showIndicator: Boolean = false,
    val offset: Double = 8.0,
    val dotWidth: Double = 8.0,
    val dotHeight: Double = 8.0,
    val dotColor: ExprOr<*>? = null,
    val activeDotColor: ExprOr<*>? = null,
    val indicatorEffectType: String = "slide",
    val onChanged: ActionFlow? = null,
) {
    companion object {
        /** Reads the keys named as the fields; a missing or unreadable key keeps its default. */
        fun fromJson(json: Map<String, Any?>): CarouselProps {
            val d = CarouselProps()
            fun bool(key: String, default: Boolean) = NumUtil.toBool(json[key]) ?: default
            fun double(key: String, default: Double) = NumUtil.toDouble(json[key]) ?: default
            return CarouselProps(
                dataSource = json["dataSource"],
                initialPage = ExprOr.fromJson<Any>(json["initialPage"]),
                infiniteScroll = bool("infiniteScroll", d.infiniteScroll),
                autoPlay = bool("autoPlay", d.autoPlay),
                autoPlayInterval = NumUtil.toInt(json["autoPlayInterval"]) ?: d.autoPlayInterval,
                animationDuration = NumUtil.toInt(json["animationDuration"]) ?: d.animationDuration,
                width = json["width"],
                height = json["height"],
                aspectRatio = double("aspectRatio", d.aspectRatio),
                direction = json["direction"] as? String ?: d.direction,
                viewportFraction = double("viewportFraction", d.viewportFraction),
                centerPage = bool("centerPage", d.centerPage),
                disableCenter = bool("disableCenter", d.disableCenter),
                spacing = double("spacing", d.spacing),
                reverse = bool("reverse", d.reverse),
                enlargeCenterPage = bool("enlargeCenterPage", d.enlargeCenterPage),
                enlargeFactor = double("enlargeFactor", d.enlargeFactor),
                showIndicator = bool("showIndicator", d.showIndicator),
                offset = double("offset", d.offset),
                dotWidth = double("dotWidth", d.dotWidth),
                dotHeight = double("dotHeight", d.dotHeight),
                dotColor = ExprOr.fromJson<Any>(json["dotColor"]),
                activeDotColor = ExprOr.fromJson<Any>(json["activeDotColor"]),
                indicatorEffectType = json["indicatorEffectType"] as? String ?: d.indicatorEffectType,
                onChanged = ActionFlow.fromJson(_toJsonLike(json["onChanged"])),
            )
        }
    }
}
