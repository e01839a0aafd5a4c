/*
 * Shows a survey session by handing the view model, survey, accent colour and close-button flag to
 * SurveyPanel, along with finish and dismiss callbacks kept across recompositions.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.model.DialogProps
import com.jallanor.engage.internal.model.SurveyConfigModel

@Composable
internal fun SurveySessionContent(
    vm: SurveyViewModel,
    survey: SurveyConfigModel,
    accent: Color,
    dialog: DialogProps,
) {
    // Keyed on vm, so a new vm rebuilds the callback and finishSession never acts on a stale
    // model.
    val onFinish = remember(vm) { { finishSession(vm, false) } }
    // Unkeyed, because the lambda captures nothing that changes between recompositions.
    val onDismiss = remember { { JallanorInstance.dismissCompletedSurvey() } }
    SurveyPanel(
        vm = vm,
        survey = survey,
        accent = accent,
        onFinish = onFinish,
        onDismiss = onDismiss,
        showCloseButton = dialog.showCloseButton,
    )
}
