/*
 * Draws a nudge's content column and its nodes: texts (with campaign variables filled in), images,
 * buttons, carousels, dividers and gaps, each in its box.
 */
package com.jallanor.engage.internal.ui.nudge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jallanor.engage.internal.JallanorFontConfig
import com.jallanor.engage.internal.interpolate
import com.jallanor.engage.internal.model.NudgeBox
import com.jallanor.engage.internal.model.NudgeButton
import com.jallanor.engage.internal.model.NudgeCarousel
import com.jallanor.engage.internal.model.NudgeColumn
import com.jallanor.engage.internal.model.NudgeDivider
import com.jallanor.engage.internal.model.NudgeGap
import com.jallanor.engage.internal.model.NudgeImage
import com.jallanor.engage.internal.model.NudgeNode
import com.jallanor.engage.internal.model.NudgeSelfAlign
import com.jallanor.engage.internal.model.NudgeSpanStyle
import com.jallanor.engage.internal.model.NudgeText
import com.jallanor.engage.internal.ui.LocalJallanorVariables

/** Draws [content]'s nodes top to bottom; [onDismiss] closes the nudge (a button's dismiss action). */
@Composable
internal fun NudgeColumnContent(content: NudgeColumn, onDismiss: () -> Unit) {
    // Children are spaced content.spacing dp apart. mainAxisAlignment "center" or "end" picks the
    // vertical placement, and any other string gives Top. The cross axis goes through
    // NudgeSelfAlign.from and then horizontal(), which turns null or an unlisted value into Start.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(
            content.spacing.dp,
            when (content.mainAxisAlignment) {
                "center" -> Alignment.CenterVertically
                "end" -> Alignment.Bottom
                else -> Alignment.Top
            },
        ),
        horizontalAlignment = horizontal(NudgeSelfAlign.from(content.crossAxisAlignment)),
    ) {
        // A node's own selfAlign overrides the column's cross-axis alignment for that node only.
        // The align modifier comes before the box modifier, so the whole box, margin included, is
        // aligned.
        content.children.forEach { node ->
            val align = node.box.selfAlign?.let { Modifier.align(horizontal(it)) } ?: Modifier
            NudgeNodeContent(node, onDismiss, align.then(node.box.modifier()))
        }
    }
}

/**
 * This picks how each node type is drawn and hands it the combined align-and-box modifier. An
 * image without a height fills the width at its own aspect ratio; with a height it is cropped to
 * that many dp. A gap adds vertical space only.
 */
@Composable
private fun NudgeNodeContent(node: NudgeNode, onDismiss: () -> Unit, modifier: Modifier) {
    when (node) {
        is NudgeText -> NudgeTextContent(node, modifier)
        is NudgeImage -> AsyncImage(
            model = node.url,
            contentDescription = node.description,
            modifier = node.height?.let { modifier.fillMaxWidth().height(it.dp) } ?: modifier.fillMaxWidth(),
            contentScale = if (node.height == null) ContentScale.FillWidth else ContentScale.Crop,
        )
        is NudgeButton -> NudgeButtonContent(node, onDismiss, modifier)
        is NudgeCarousel -> NudgeCarouselContent(node, modifier)
        is NudgeDivider -> HorizontalDivider(modifier, thickness = node.thickness.dp, color = Color(node.color))
        is NudgeGap -> Spacer(modifier.height(node.size.dp))
    }
}

/**
 * Each span becomes one styled run of the annotated string, with campaign variables filled in. The
 * node's colour, size and alignment apply wherever a span leaves its style unset. Here the
 * variables are passed to interpolate as they are, with no empty-context fallback.
 */
@Composable
private fun NudgeTextContent(node: NudgeText, modifier: Modifier) {
    val vars = LocalJallanorVariables.current
    val text = buildAnnotatedString {
        node.spans.forEach { span ->
            withStyle(JallanorFontConfig.applyTo(span.style.toSpanStyle(), node.fontWeight)) {
                append(interpolate(span.text, vars))
            }
        }
    }
    Text(
        text = text,
        modifier = modifier,
        color = Color(node.color),
        fontSize = node.fontSize.sp,
        textAlign = when (node.textAlign) {
            "center" -> TextAlign.Center
            "end" -> TextAlign.End
            else -> TextAlign.Start
        },
        style = JallanorFontConfig.textStyle(node.fontWeight),
    )
}

/**
 * Unset span fields become Unspecified or null, so the node-level values on Text show through.
 * Underline and strikethrough are combined: both true draws a line under and through the text, and
 * neither gives an empty decoration.
 */
private fun NudgeSpanStyle.toSpanStyle() = SpanStyle(
    color = color?.let(::Color) ?: Color.Unspecified,
    fontSize = fontSize?.sp ?: TextUnit.Unspecified,
    fontWeight = fontWeight?.compose,
    fontStyle = if (italic) FontStyle.Italic else null,
    background = highlightColor?.let(::Color) ?: Color.Unspecified,
    textDecoration = TextDecoration.combine(
        listOfNotNull(TextDecoration.Underline.takeIf { underline }, TextDecoration.LineThrough.takeIf { strikethrough }),
    ),
)

// Margin outside the background, padding inside it.
private fun NudgeBox.modifier(): Modifier = Modifier
    .padding(margin.dp)
    .clip(RoundedCornerShape(cornerRadius.dp))
    .background(backgroundColor?.let(::Color) ?: Color.Transparent)
    .padding(padding.dp)

/**
 * Only CENTER and END map to their own alignments; null and every other value give Start.
 */
private fun horizontal(align: NudgeSelfAlign?): Alignment.Horizontal = when (align) {
    NudgeSelfAlign.CENTER -> Alignment.CenterHorizontally
    NudgeSelfAlign.END -> Alignment.End
    else -> Alignment.Start
}
