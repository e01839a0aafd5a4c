/*
 * The image carousel an inline campaign shows in its slot: its images, paging and auto-play, its
 * size and its dots, read from the campaign's `inlineCarouselConfig`.
 */
package com.jallanor.engage.internal.model

import com.jallanor.engage.internal.VariableSchema
import com.jallanor.engage.internal.normalizeVariable
import org.json.JSONObject

/**
 * The `inlineCarouselConfig` of an inline campaign. Times are in ms; [height], [itemSpacing] and the
 * dot sizes in dp.
 *
 * @property viewportFraction Share of the slot's width one image takes (the rest shows its neighbours).
 */
internal data class InlineCarouselConfig(
    val variableSchemas: List<VariableSchema>,
    val items: List<Item>,
    val infiniteScroll: Boolean,
    val autoPlay: Boolean,
    val autoPlayInterval: Long,
    val animationDuration: Int,
    val viewportFraction: Float,
    val height: Int,
    val itemSpacing: Int,
    val indicator: Indicator,
) {
    /** One image of the carousel. */
    data class Item(val imageUrl: String)

    /** The page dots under the carousel; colours as `#RRGGBB` or `#AARRGGBB`. */
    data class Indicator(
        val showIndicator: Boolean,
        val spacing: Int,
        val dotWidth: Int,
        val dotHeight: Int,
        val activeDotColor: String,
        val dotColor: String,
    )

    companion object {
        fun fromJson(json: JSONObject): InlineCarouselConfig {
            val schema = json.optJSONArray("variableSchema")
            val items = json.optJSONArray("items")
            val dots = json.optJSONObject("indicator") ?: JSONObject()
            return InlineCarouselConfig(
                variableSchemas = (0 until (schema?.length() ?: 0))
                    .mapNotNull { i -> schema?.optJSONObject(i)?.let(::normalizeVariable) },
                items = (0 until (items?.length() ?: 0))
                    .mapNotNull { i -> items?.optJSONObject(i)?.let { Item(it.optString("imageUrl")) } },
                infiniteScroll = json.optBoolean("infiniteScroll", false),
                autoPlay = json.optBoolean("autoPlay", false),
                autoPlayInterval = json.optLong("autoPlayInterval", 3000),
                animationDuration = json.optInt("animationDuration", 400),
                viewportFraction = json.optDouble("viewportFraction", 1.0).toFloat(),
                height = json.optInt("height", 180),
                itemSpacing = json.optInt("itemSpacing", 8),
                indicator = Indicator(
                    showIndicator = dots.optBoolean("showIndicator", true),
                    spacing = dots.optInt("spacing", 8),
                    dotWidth = dots.optInt("dotWidth", 8),
                    dotHeight = dots.optInt("dotHeight", 8),
                    activeDotColor = dots.optString("activeDotColor", "#1E293B"),
                    dotColor = dots.optString("dotColor", "#CBD5E1"),
                ),
            )
        }
    }
}
