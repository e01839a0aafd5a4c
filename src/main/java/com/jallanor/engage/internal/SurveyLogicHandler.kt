/*
 * The survey's path: where it starts, and which step follows a step given the answers (a matching
 * branch, else the step's `next`, else the following node), with the URL to open when it finishes.
 */
package com.jallanor.engage.internal

import com.jallanor.engage.internal.model.SurveyConfigModel
import com.jallanor.engage.internal.model.SurveyNode

/** Works out a survey's steps; [FINISHED] stands for "no step left". */
internal object SurveyLogicHandler {
    /** The node id that means the survey is finished. */
    const val FINISHED = "__jallanor_survey_finished__"

    /** The step after a step: [nextNodeId] (or [FINISHED]), and the [redirectUrl] that exit carries. */
    data class Navigation(val nextNodeId: String, val redirectUrl: String? = null)

    /**
     * The first node that has a block; [FINISHED] when there is none. The start does not depend on
     * [answers] (there are none yet when a survey opens).
     */
    @Suppress("UNUSED_PARAMETER")
    fun firstNodeId(survey: SurveyConfigModel, answers: Map<String, SurveyAnswer>): String =
        survey.nodes.firstOrNull { survey.blockFor(it) != null }?.id ?: FINISHED

    /** The step after [nodeId], given [answers] keyed by node id. */
    fun nextStep(survey: SurveyConfigModel, nodeId: String, answers: Map<String, SurveyAnswer>): Navigation {
        val node = survey.nodeById(nodeId) ?: return Navigation(FINISHED)
        val answer = answers[nodeId]
        val branch = node.branches.firstOrNull { answer != null && it.matches(answer) }
        val target = branch?.goTo ?: node.next ?: survey.nodes.getOrNull(survey.nodes.indexOf(node) + 1)?.id
        // "end", no following node, or an id the config lacks all finish the survey.
        val nextId = target?.takeIf { survey.nodeById(it) != null } ?: FINISHED
        return Navigation(nextId, branch?.redirectUrl ?: node.redirectUrl)
    }

    // equals / notEquals look at every value (a multiple choice has several); the number
    // comparisons at the first one (a score).
    private fun SurveyNode.Branch.matches(answer: SurveyAnswer): Boolean {
        val number = answer.values.firstOrNull()?.toDoubleOrNull()
        val limit = value.toDoubleOrNull()
        return when (operator) {
            "equals" -> value in answer.values
            "notEquals" -> value !in answer.values
            "lessThan" -> number != null && limit != null && number < limit
            "greaterThan" -> number != null && limit != null && number > limit
            else -> false
        }
    }
}
