/*
 * Renders a YouTube player leaf node. Render resolves the URL, mute, loop and autoplay props
 * through eval, then hands the results and the node's built modifier to InternalYoutubePlayer.
 * eval either evaluates an expression against the payload's scope or takes the literal, and in
 * both cases uses convertTo to coerce the value to the requested type. Render turns any null into
 * an empty URL or false. youtubePlayerBuilder makes the node from its config.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.RenderPayload
import com.jallanor.digiaui.framework.VirtualWidgetRegistry
import com.jallanor.digiaui.framework.base.VirtualLeafNode
import com.jallanor.digiaui.framework.base.VirtualNode
import com.jallanor.digiaui.framework.internals.InternalYoutubePlayer
import com.jallanor.digiaui.framework.logging.Logger
import com.jallanor.digiaui.framework.models.CommonProps
import com.jallanor.digiaui.framework.models.ExprOr
import com.jallanor.digiaui.framework.models.Props
import com.jallanor.digiaui.framework.models.VWNodeData
import com.jallanor.digiaui.framework.utils.NumUtil
import com.jallanor.digiaui.framework.utils._toJsonLike
import com.jallanor.digiaui.framework.utils._toList
import kotlin.TypeCastException

class VWYoutubePlayer(
    refName: String? = null,
    commonProps: CommonProps? = null,
    parent: VirtualNode? = null,
    parentProps: Props? = null,
    props: YoutubePlayerProps
) : VirtualLeafNode<YoutubePlayerProps>(props, commonProps, parent, refName, parentProps) {

    @Composable
    override fun Render(payload: RenderPayload) {
        // Resolves variables within the video URL
        val videoUrl = props.videoUrl?.let { expr ->
            payload.eval<String>(expr)
        }?.trim() ?: ""

        // Resolves variables for boolean config parameters (mute, loop, autoplay)
        val isMuted = props.isMuted?.let { expr ->
            payload.eval<Boolean>(expr)
        } ?: false

        val loop = props.loop?.let { expr ->
            payload.eval<Boolean>(expr)
        } ?: false

        val autoPlay = props.autoPlay?.let { expr ->
            payload.eval<Boolean>(expr)
        } ?: false

        InternalYoutubePlayer(
            videoUrl = videoUrl,
            isMuted = isMuted,
            loop = loop,
            autoPlay = autoPlay,
            modifier = buildModifier(Modifier, payload)
        )
    }
}

// Evaluates an expression (or takes the literal value) in the payload's scope and converts it to T;
// any failure yields null.
private inline fun <reified T : Any> RenderPayload.eval(expr: ExprOr<T>): T? {
    return try {
        if (expr.isExpr) {
            val value = expr.value
            // The expression text comes from one of three shapes: a map's "expr" entry, a string
            // wrapped as @{...} with the wrapper stripped (for example "@{a.b}" gives "a.b"), or
            // else the value's string form.
            val expressionString = if (value is Map<*, *> && value.containsKey("expr")) {
                // A non-String "expr" entry throws ClassCastException, which the catch below turns
                // into null.
                value["expr"] as String
            } else if (value is String && value.startsWith("@{") && value.endsWith("}")) {
                value.substring(2, value.length - 1)
            } else {
                value.toString()
            }
            // A null evaluation result stays null and is not converted.
            Expression.eval(expressionString, scopeContext)?.let { it.convertTo<T>() }
        } else {
            expr.value.convertTo<T>()
        }
    } catch (e: Exception) {
        // Errors are printed, not rethrown, so one bad prop falls back to its default instead of
        // stopping the render.
        e.printStackTrace()
        null
    }
}

private inline fun <reified T : Any> Any?.convertTo(): T? {
    val value = this ?: return null
    // A value that already has type T is returned unchanged, and no coercion runs.
    if (value is T) return value
    // The target is chosen by T's KClass. For example, a Boolean target hands the raw value to
    // NumUtil.toBool.
    val converted: Any? = when (T::class) {
        String::class -> value.toString()
        Int::class -> NumUtil.toInt(value)
        Double::class -> NumUtil.toDouble(value)
        Float::class -> NumUtil.toFloat(value)
        Boolean::class -> NumUtil.toBool(value)
        Number::class -> NumUtil.toNum(value)
        Map::class -> _toJsonLike(value)
        List::class -> _toList(value)
        else -> if (value is T) {
            value
        } else {
            // A target type outside the listed ones is logged as a cast error and yields null.
            Logger.error("CastError when trying to cast $value to ${T::class}", "ObjectUtil", TypeCastException())
            null
        }
    }
    // Because T is reified, this cast is checked. A converter result of another type throws here,
    // and eval catches that and returns null.
    return converted as T?
}

/** Builds a [VWYoutubePlayer] from its node data. */
@Suppress("UNUSED_PARAMETER")
fun youtubePlayerBuilder(data: VWNodeData, parent: VirtualNode?, registry: VirtualWidgetRegistry): VirtualNode =
    VWYoutubePlayer(
        refName = data.refName,
        commonProps = data.commonProps,
        parent = parent,
        parentProps = data.parentProps,
        props = YoutubePlayerProps.fromJson(data.props.value),
    )
