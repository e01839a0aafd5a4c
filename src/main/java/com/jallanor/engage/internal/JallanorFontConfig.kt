/*
 * Resolves a configured font family name into a Compose FontFamily and applies it to text and span
 * styles. configure builds the family under a lock and stores it in a volatile field, which
 * textStyle and applyTo then read. Until configure runs, or when the name is null or blank, the
 * family is null and styles carry no font family. Resolution tries an app font resource first,
 * reading its font-family XML and then falling back to ResourcesCompat.getFont. If no resource is
 * found, it uses a device font on API 26+ or Typeface.create on older APIs.
 */
package com.jallanor.engage.internal

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.res.ResourcesCompat
import org.xmlpull.v1.XmlPullParser

internal object JallanorFontConfig {
    private const val AUTO_NAMESPACE = "http://schemas.android.com/apk/res-auto"
    private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    /**
     * Nine weights, 100 through 900, used by deviceFamily to declare one device font entry per
     * weight.
     */
    private val registeredWeights = (100..900 step 100).map(::FontWeight)

    /**
     * Volatile so callers of textStyle and applyTo see the latest family without taking the lock
     * that configure holds.
     */
    @Volatile
    private var family: FontFamily? = null

    @Synchronized
    fun configure(context: Context, fontFamily: String?) {
        val trimmed = fontFamily?.trim()
        // A name such as "  " trims to empty, so the family resets to null.
        family = if (trimmed.isNullOrEmpty()) null else buildFamily(context, trimmed)
    }

    fun textStyle(weight: FontWeight = FontWeight.Normal): TextStyle =
        TextStyle(fontFamily = family, fontWeight = weight)

    fun textStyle(weight: CampaignFontWeight): TextStyle = textStyle(weight.compose)

    fun applyTo(style: TextStyle): TextStyle = style.copy(fontFamily = family)

    /**
     * The span keeps its own weight and takes the inherited weight only when it has none.
     */
    fun applyTo(style: SpanStyle, inheritedWeight: CampaignFontWeight): SpanStyle =
        style.copy(
            fontFamily = family,
            fontWeight = style.fontWeight ?: inheritedWeight.compose,
        )

    private fun buildFamily(context: Context, name: String): FontFamily =
        resourceFamily(context, name) ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceFamily(name)
        } else {
            FontFamily(Typeface.create(name, Typeface.NORMAL))
        }

    private fun resourceFamily(context: Context, name: String): FontFamily? {
        // Turn a family name like "OpenSans" into a resource name like "open_sans".
        val normalized = name
            .replace(Regex("([a-z])([A-Z])"), "$1_$2")
            .replace(Regex("([A-Z])([A-Z][a-z])"), "$1_$2")
            .lowercase()
            .replace(Regex("[^a-z0-9]+"), "_")
            .trim('_')
        val resources = context.resources
        val packageName = context.packageName
        // The xml_ prefixed name is tried before the plain one. getIdentifier returns 0 for a
        // missing name, and if both are missing the result is null so buildFamily falls back. For
        // example, "HTMLFont" normalizes to "html_font".
        val resourceId = sequenceOf("xml_$normalized", normalized)
            .map { candidate ->
                resources.getIdentifier(candidate, "font", packageName)
            }.firstOrNull { it != 0 } ?: return null
        // If the XML yields no fonts or fails to parse, the resource is loaded as a single
        // Typeface instead.
        return fontFamilyFromXml(context, resourceId)
            ?: runCatching { ResourcesCompat.getFont(context, resourceId) }
                .getOrNull()
                ?.let(::FontFamily)
    }

    private fun fontFamilyFromXml(context: Context, resourceId: Int): FontFamily? =
        runCatching {
            context.resources.getXml(resourceId).use { parser ->
                val fonts = mutableListOf<Font>()
                // Walks every parser event, advancing with next() at the bottom of the loop.
                while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "font") {
                        val fontResource = fontResource(parser)
                        // A font tag without a font attribute is skipped.
                        if (fontResource != 0) {
                            // A missing weight defaults to 400, and values outside
                            // CampaignFontWeight.MIN..MAX are clamped to the nearer bound.
                            val weight = fontWeight(parser)
                                .coerceIn(CampaignFontWeight.MIN, CampaignFontWeight.MAX)
                            // Only "italic", in any letter case, gives an italic font; any other
                            // value or none gives normal.
                            val style = fontStyle(parser)
                                ?.lowercase()
                            fonts += Font(
                                resId = fontResource,
                                weight = FontWeight(weight),
                                style = if (style == "italic") FontStyle.Italic else FontStyle.Normal,
                            )
                        }
                    }
                    parser.next()
                }
                // An empty list becomes null, so resourceFamily tries ResourcesCompat.getFont.
                fonts.takeIf { it.isNotEmpty() }?.let(::FontFamily)
            }
        }.getOrNull()

    /**
     * The app namespace attribute wins, and the android one is read only when it is 0, meaning
     * absent.
     */
    private fun fontResource(parser: XmlResourceParser): Int =
        parser.getAttributeResourceValue(AUTO_NAMESPACE, "font", 0).takeIf { it != 0 }
            ?: parser.getAttributeResourceValue(ANDROID_NAMESPACE, "font", 0)

    /**
     * Int.MIN_VALUE marks an absent app attribute so that any real value, even 0, is kept.
     */
    private fun fontWeight(parser: XmlResourceParser): Int =
        parser.getAttributeIntValue(AUTO_NAMESPACE, "fontWeight", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
            ?: parser.getAttributeIntValue(ANDROID_NAMESPACE, "fontWeight", 400)

    private fun fontStyle(parser: XmlResourceParser): String? =
        parser.getAttributeValue(AUTO_NAMESPACE, "fontStyle")
            ?: parser.getAttributeValue(ANDROID_NAMESPACE, "fontStyle")

    /**
     * Registers all nine weights under the same device family name, all with normal style.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun deviceFamily(name: String): FontFamily {
        val deviceFamilyName = DeviceFontFamilyName(name)
        return FontFamily(
            registeredWeights.map { weight ->
                Font(
                    familyName = deviceFamilyName,
                    weight = weight,
                    style = FontStyle.Normal,
                )
            },
        )
    }
}
