/*
 * Runs one survey session as Compose-observable state: the current node id, a completion flag, an
 * optional redirect URL and answers keyed by node id. advance() asks SurveyLogicHandler.nextStep
 * where to go from the current node given the answers so far, and it pushes the node it leaves
 * onto a back-stack that back() pops. When nextStep returns SurveyLogicHandler.FINISHED, only
 * isComplete is set and currentNodeId stays on the last node, so back() can undo completion.
 */
package com.jallanor.engage.internal.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jallanor.engage.internal.SurveyAnswer
import com.jallanor.engage.internal.SurveyLogicHandler
import com.jallanor.engage.internal.model.SurveyBlock
import com.jallanor.engage.internal.model.SurveyBlockType
import com.jallanor.engage.internal.model.SurveyConfigModel
import com.jallanor.engage.internal.model.SurveyNode
import kotlin.collections.ArrayDeque

/**
 * Survey UI state engine. Holds the current [SurveyNode] ([currentNodeId]),
 * the back-stack, and answers keyed by node id.
 */
internal class SurveyViewModel(val survey: SurveyConfigModel) : ViewModel() {

    var currentNodeId: String by mutableStateOf(
        SurveyLogicHandler.firstNodeId(survey, emptyMap()),
    )
        private set

    /**
     * This must stay declared after currentNodeId, because it reads it; if firstNodeId already
     * returns FINISHED, the session starts complete.
     */
    var isComplete: Boolean by mutableStateOf(
        currentNodeId == SurveyLogicHandler.FINISHED,
    )
        private set

    var redirectUrl: String? by mutableStateOf(null)
        private set

    /** nodeId → answer */
    val answers = mutableStateMapOf<String, SurveyAnswer>()
    private val backStack = ArrayDeque<String>()

    val currentNode: SurveyNode? get() = survey.nodeById(currentNodeId)
    val currentBlock: SurveyBlock? get() = currentNode?.let { survey.blockFor(it) }

    /**
     * The pagination back-button setting is checked only here, not in back().
     */
    val canGoBack: Boolean
        get() = backStack.isNotEmpty() && survey.settings.pagination.backButton

    /**
     * This is the count of nodes visited, including the current one; after two advances the
     * back-stack holds 2, so the step is 3.
     */
    val progressStep: Int get() = backStack.size + 1

    /**
     * With 3 steps and 6 nodes the progress is 0.5; it is clamped so that a path longer than the
     * node list never reports more than 1.
     */
    val progress: Float
        get() = if (survey.nodes.isEmpty()) 0f
        else (progressStep.toFloat() / survey.nodes.size.toFloat()).coerceIn(0f, 1f)

    /**
     * A missing block blocks advancing, while content blocks and optional blocks always allow it;
     * a required question needs a stored answer whose isAnswered is true.
     */
    fun canAdvance(): Boolean {
        val block = currentBlock ?: return false
        if (block.type.isContent) return true
        if (!block.required) return true
        return answers[currentNodeId]?.isAnswered ?: false
    }

    /** Sets (or replaces) the answer for [nodeId]. */
    fun setAnswer(nodeId: String, answer: SurveyAnswer) {
        answers[nodeId] = answer
    }

    /**
     * This previews the next navigation step without changing any state, and it is always false
     * once the survey has finished.
     */
    fun nextBlockIsResultPage(): Boolean {
        if (isComplete || currentNodeId == SurveyLogicHandler.FINISHED) return false
        val navigation = SurveyLogicHandler.nextStep(survey, currentNodeId, answers)
        return survey.nodeById(navigation.nextNodeId)?.let(survey::blockFor)?.type == SurveyBlockType.RESULT_PAGE
    }

    fun advance() {
        if (isComplete) return
        val fromNodeId = currentNodeId
        if (fromNodeId == SurveyLogicHandler.FINISHED) return
        val navigation = SurveyLogicHandler.nextStep(survey, fromNodeId, answers)
        // The node is pushed even when finishing, so a later back() pops this same node and only
        // clears isComplete.
        backStack.addLast(fromNodeId)
        // This is overwritten on every step, so a step without a URL resets it to null.
        redirectUrl = navigation.redirectUrl
        if (navigation.nextNodeId == SurveyLogicHandler.FINISHED) {
            isComplete = true
        } else {
            currentNodeId = navigation.nextNodeId
        }
    }

    fun back() {
        // On an empty back-stack this is a no-op, and answers given on later nodes are kept.
        val prev = backStack.removeLastOrNull() ?: return
        currentNodeId = prev
        isComplete = false
    }

    /** Response payload: nodeId → answer map */
    fun responsePayload(): Map<String, Any?> = answers.mapValues { it.value.toMap() }

    /**
     * Builds a SurveyViewModel for the given survey, whatever model class is requested.
     */
    class Factory(private val survey: SurveyConfigModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SurveyViewModel(survey) as T
    }
}
