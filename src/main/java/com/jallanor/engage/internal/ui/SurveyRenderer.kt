/*
 * Draws the active survey (the one SurveyOrchestrator holds) as a dialog over the app.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jallanor.engage.internal.JallanorInstance

/** Shows the triggered survey, if any; draws nothing otherwise. */
@Composable
internal fun SurveyRenderer() {
    val active by JallanorInstance.surveyOrchestrator.state.collectAsState()
    val state = active ?: return
    val survey = state.config
    // Keyed on the session's token, so each triggered survey starts from its first page.
    val vm: SurveyViewModel = viewModel(key = "jallanor-survey-${state.token}", factory = SurveyViewModel.Factory(survey))
    val accent = surveyColor(survey.settings.accentColorHex) ?: DefaultAccent
    Dialog(
        // Back closes the survey; a tap outside does not, so an answer is not lost by a stray tap.
        onDismissRequest = { JallanorInstance.dismissCompletedSurvey() },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        Box(Modifier.fillMaxWidth().padding(16.dp)) {
            SurveySessionContent(vm = vm, survey = survey, accent = accent, dialog = survey.settings.dialog)
        }
    }
}

private val DefaultAccent = Color(0xFF4F46E5)
