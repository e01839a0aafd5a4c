/*
 * The survey's page: a progress bar and close button, the current block (its title, description and
 * answer UI), and the Back and Next/Done buttons styled by the survey's CTA settings. Next stays
 * disabled while a required block is unanswered or a text input fails its check.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jallanor.engage.internal.SurveyAnswer
import com.jallanor.engage.internal.SurveyLogicHandler
import com.jallanor.engage.internal.model.CtaArrangement
import com.jallanor.engage.internal.model.CtaLayout
import com.jallanor.engage.internal.model.CtaSettings
import com.jallanor.engage.internal.model.SurveyBlockType
import com.jallanor.engage.internal.model.SurveyConfigModel

/** The current page of [vm]'s survey; [onFinish] runs once the last page is passed. */
@Composable
internal fun SurveyPanel(
    vm: SurveyViewModel,
    survey: SurveyConfigModel,
    accent: Color,
    onFinish: () -> Unit,
    onDismiss: () -> Unit,
    showCloseButton: Boolean,
) {
    // The node is read at composition; setAnswer is bound to it, and after advance the next
    // composition reads the new node.
    val nodeId = vm.currentNodeId
    // Without a current block the panel draws nothing.
    val block = vm.currentBlock ?: return
    // Empty when the node has no answer yet; NPS and text inputs keep their single value first,
    // which text reads.
    val answer = vm.answers[nodeId]?.values.orEmpty()
    val text = answer.firstOrNull().orEmpty()
    // Only text inputs whose inputType is "email" or "date" are checked, again on each composition
    // with the current text; the error message also disables Next.
    val inputError = when {
        block.type != SurveyBlockType.TEXT_INPUT -> null
        block.inputType == "email" -> ValidateEmailFunction(text).error
        block.inputType == "date" -> ValidateDateFunction(text).error
        else -> null
    }
    // Every answer UI stores through this, wrapping the values in SurveyAnswer for the current
    // node.
    val setAnswer = { values: List<String> -> vm.setAnswer(nodeId, SurveyAnswer(values)) }
    val cta = survey.settings.cta
    // The label follows the path the current answer leads to, so it changes when a branch does.
    val lastQuestion = vm.nextBlockIsResultPage() ||
        SurveyLogicHandler.nextStep(survey, nodeId, vm.answers).nextNodeId == SurveyLogicHandler.FINISHED
    // Branches are tried in order: a content block at progress step 1 always gets startLabel, even
    // when it is also the last question.
    val nextLabel = when {
        block.type == SurveyBlockType.CONTENT && vm.progressStep == 1 -> cta.startLabel
        block.type == SurveyBlockType.RESULT_PAGE || lastQuestion -> cta.doneLabel
        else -> cta.nextLabel
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(SurveyTokens.Surface, RoundedCornerShape(16.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // progress is read through a lambda, so vm.progress is read when the bar is drawn.
            LinearProgressIndicator(
                progress = { vm.progress },
                modifier = Modifier.weight(1f),
                color = accent,
                trackColor = SurveyTokens.Border,
            )
            // The survey's own close button, drawn only when showCloseButton is set.
            if (showCloseButton) {
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = "Close", tint = SurveyTokens.TextTertiary)
                }
            }
        }
        if (block.title.isNotBlank()) {
            Text(block.title, color = SurveyTokens.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        if (block.description.isNotBlank()) {
            Text(block.description, color = SurveyTokens.TextSecondary, fontSize = 14.sp)
        }
        // NPS shows nothing when the block has no npsStyle.
        when (block.type) {
            // The score is stored as its number string and read back with toIntOrNull, so a
            // non-numeric answer shows no tile selected.
            SurveyBlockType.NPS -> block.npsStyle?.let { style ->
                NpsBlock(style, text.toIntOrNull(), accent) { setAnswer(listOf(it.toString())) }
            }
            SurveyBlockType.CHOICE -> ChoiceBlock(block, answer, accent, setAnswer)
            SurveyBlockType.TEXT_INPUT -> TextInputBlock(block, text, inputError, accent) { setAnswer(listOf(it)) }
            // Content and result pages show only their title and description.
            SurveyBlockType.CONTENT, SurveyBlockType.RESULT_PAGE -> Unit
        }
        // Next needs both vm.canAdvance and no input error; onNext advances first and calls
        // onFinish only when that step completed the survey.
        SurveyButtons(
            cta = cta,
            accent = accent,
            showBack = vm.canGoBack,
            nextLabel = nextLabel,
            nextEnabled = vm.canAdvance() && inputError == null,
            onBack = vm::back,
            onNext = {
                vm.advance()
                if (vm.isComplete) onFinish()
            },
        )
    }
}

/** Back and Next, side by side ([CtaLayout.INLINE]) or Next above Back ([CtaLayout.STACKED]). */
@Composable
private fun SurveyButtons(
    cta: CtaSettings,
    accent: Color,
    showBack: Boolean,
    nextLabel: String,
    nextEnabled: Boolean,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    // CTA colours fall back to the accent and white when their hex is blank or malformed.
    val colors = ButtonDefaults.buttonColors(
        containerColor = surveyColor(cta.bgColorHex) ?: accent,
        contentColor = surveyColor(cta.textColorHex) ?: Color.White,
    )
    // Next and Back are lambdas taking a modifier, so both layouts share one definition and only
    // change the width.
    val next = @Composable { modifier: Modifier ->
        Button(onNext, modifier, enabled = nextEnabled, shape = RoundedCornerShape(cta.cornerRadius.dp), colors = colors) {
            Text(nextLabel, fontWeight = cta.fontWeight.compose)
        }
    }
    val back = @Composable { modifier: Modifier ->
        TextButton(onBack, modifier) { Text(cta.backLabel, color = SurveyTokens.TextSecondary) }
    }
    // Any layout other than INLINE draws the stacked column.
    if (cta.layout == CtaLayout.INLINE) {
        val arrangement = when (cta.arrangement) {
            CtaArrangement.SPACE_BETWEEN -> Arrangement.SpaceBetween
            CtaArrangement.SPACE_EVENLY -> Arrangement.SpaceEvenly
            CtaArrangement.CENTER -> Arrangement.Center
            CtaArrangement.START -> Arrangement.Start
            CtaArrangement.END -> Arrangement.End
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = arrangement) {
            // Back is shown only when vm.canGoBack, and sits before Next.
            if (showBack) back(Modifier)
            next(Modifier)
        }
    } else {
        // Stacked: Next on top, and both buttons fill the width.
        Column(Modifier.fillMaxWidth()) {
            next(Modifier.fillMaxWidth())
            if (showBack) back(Modifier.fillMaxWidth())
        }
    }
}
