/*
 * The answer UIs of the survey's question blocks: the NPS scale (numbers or faces), the choice list
 * (one or several options) and the text input with its check's message.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jallanor.engage.internal.model.NpsSentiment
import com.jallanor.engage.internal.model.NpsStyle
import com.jallanor.engage.internal.model.SurveyBlock
import com.jallanor.engage.internal.model.parseColor

/** The colour of a `#RGB`, `#RRGGBB` or `#AARRGGBB` string; null when blank or malformed. */
internal fun surveyColor(hex: String): Color? = parseColor(hex)?.let(::Color)

/**
 * A row of tiles scoring 0..10 (or the style's faces, each with its own value). The selected tile
 * takes the colour of its tier (detractors 0-6, passives 7-8, promoters 9-10) unless the style sets one.
 */
@Composable
internal fun NpsBlock(style: NpsStyle, selected: Int?, accent: Color, onSelect: (Int) -> Unit) {
    // Faces keyed by their value so each tile can find its own; if two faces share a value,
    // associate keeps the last one.
    val faces = style.faces.associate { it.value to it }
    // Tile values in the faces' order, or 0..10 (eleven tiles) when the style has no faces.
    val values = style.faces.map { it.value }.ifEmpty { (0..10).toList() }
    val outer = RoundedCornerShape(style.borderRadius.dp)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The row's background switches to selectedBgColorHex once any value is chosen; a blank or
        // malformed hex leaves it transparent, and a bad border hex falls back to
        // SurveyTokens.Border.
        Row(
            Modifier
                .fillMaxWidth()
                .background(surveyColor(if (selected != null) style.selectedBgColorHex else style.backgroundColorHex) ?: Color.Transparent, outer)
                .border(style.borderWidth.dp, surveyColor(style.borderColorHex) ?: SurveyTokens.Border, outer)
                .padding(6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Each tile has weight 1f, so the tiles share the row's width equally.
            values.forEach { value ->
                val isSelected = value == selected
                // Tier colour of this value, e.g. 7 takes scaleColors.passives; when that hex does
                // not parse, the accent is used.
                val tier = surveyColor(style.tier(value, style.scaleColors)) ?: accent
                val tile = style.selectedTile
                // Only the selected tile uses selectedTile's circle flag and radius; the others
                // use the style's circle flag or fixed 4dp corners.
                val shape = if (if (isSelected) tile.isCircle else style.isCircle) CircleShape
                else RoundedCornerShape((if (isSelected) tile.borderRadius else 4f).dp)
                // The tile is clipped before its background so the fill follows the shape; the
                // border is 0dp unless selected, and a tap reports the value again even if it is
                // already selected, so there is no way to clear it here.
                Column(
                    Modifier
                        .weight(1f)
                        .heightIn(min = 32.dp)
                        .clip(shape)
                        .background(if (isSelected) surveyColor(tile.backgroundColorHex) ?: tier else Color.Transparent)
                        .border(if (isSelected) tile.borderWidth.dp else 0.dp, surveyColor(tile.borderColorHex) ?: tier, shape)
                        .clickable { onSelect(value) }
                        .padding(vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // Null on a plain number scale, so the number is shown instead of an emoji.
                    val face = faces[value]
                    // The selected tile's text is always white; others use the style's text
                    // colour, or TextPrimary when that hex does not parse.
                    Text(
                        face?.emoji ?: value.toString(),
                        color = if (isSelected) Color.White else surveyColor(style.textStyle.colorHex) ?: SurveyTokens.TextPrimary,
                        fontSize = style.textStyle.fontSize.sp,
                        fontWeight = FontWeight(style.textStyle.fontWeight),
                    )
                    // A label shows only for faces, only when showFaceLabels is set and only when
                    // it is not blank.
                    if (face != null && style.showFaceLabels && face.label.isNotBlank()) {
                        Text(face.label, color = SurveyTokens.TextSecondary, fontSize = 10.sp)
                    }
                }
            }
        }
        // A plain number scale shows the emoji of the chosen score's tier.
        if (selected != null && style.faces.isEmpty()) Text(style.tier(selected, style.tierEmojis), fontSize = 24.sp)
    }
}

/**
 * Picks one of three strings by score: 6 or less is detractors, 7 and 8 passives, anything above 8
 * promoters; e.g. 8 gives passives and 9 gives promoters, and negative values count as detractors.
 */
private fun NpsStyle.tier(value: Int, of: NpsSentiment): String = when {
    value <= 6 -> of.detractors
    value <= 8 -> of.passives
    else -> of.promoters
}

/** The block's options; a tap picks one, or toggles one when the block takes several. */
@Composable
internal fun ChoiceBlock(block: SurveyBlock, selected: List<String>, accent: Color, onChange: (List<String>) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each option string is both its label and the stored answer, so checking is by text
        // equality.
        block.options.forEach { option ->
            val checked = option in selected
            val shape = RoundedCornerShape(8.dp)
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .border(1.dp, if (checked) accent else SurveyTokens.Border, shape)
                    .clickable {
                        // The block keeps no state of its own: it reports the whole new list, and
                        // only shows it once the caller passes it back as selected.
                        onChange(
                            when {
                                // Single choice always replaces the answer with this option, so
                                // tapping the checked one keeps it checked.
                                !block.multiple -> listOf(option)
                                // Several choices toggle: minus removes the option, plus appends
                                // it, so the list keeps tap order; e.g. ["A"] with B tapped gives
                                // ["A","B"], then tapping A gives ["B"].
                                checked -> selected - option
                                else -> selected + option
                            },
                        )
                    }
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Checkbox and RadioButton get null handlers, so they only show the state and
                // the row's clickable takes every tap.
                if (block.multiple) {
                    Checkbox(checked, onCheckedChange = null, colors = CheckboxDefaults.colors(checkedColor = accent))
                } else {
                    RadioButton(checked, onClick = null, colors = RadioButtonDefaults.colors(selectedColor = accent))
                }
                Text(option, color = SurveyTokens.TextPrimary, modifier = Modifier.padding(12.dp))
            }
        }
    }
}

/** A one-line text field; [error] (the input's failed check) shows under it. */
@Composable
internal fun TextInputBlock(block: SurveyBlock, text: String, error: String?, accent: Color, onChange: (String) -> Unit) {
    // The field shows only the text passed in, so onChange must lead back to text for typing to
    // appear; a blank placeholder is left out, and an inputType of "email" brings the email
    // keyboard.
    OutlinedTextField(
        value = text,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = block.placeholder.takeIf { it.isNotBlank() }?.let { { Text(it) } },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (block.inputType == "email") KeyboardType.Email else KeyboardType.Text),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent, cursorColor = accent),
    )
}
