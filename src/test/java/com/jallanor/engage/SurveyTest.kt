/*
 * A triggered survey from the stand-in's campaigns walks its pages, takes a branch on the score,
 * holds Next while a required question is unanswered or an email is bad, goes back, and on finishing
 * hands its answers to the plugin, opens its redirect URL and closes.
 */
package com.jallanor.engage

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.SDKState
import com.jallanor.engage.internal.ui.SurveyRenderer
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @get:Rule val compose = createComposeRule()
    private val server = MockWebServer()
    /**
     * Holds the responses property of each survey_completed event, in the order received.
     */
    private val completed = mutableListOf<String?>()

    @Before fun setUp() {
        resetEngage()
        // Delegation takes every other member from a RecordingPlugin; only onCampaignEvent is
        // overridden, to catch the survey's responses.
        Jallanor.registerPlugin(object : JallanorPlugin by RecordingPlugin() {
            override fun onCampaignEvent(payload: CEPTriggerPayload, event: String, properties: Map<String, String?>) {
                if (event == "survey_completed") completed += properties["responses"]
            }
        })
    }

    @After fun tearDown() {
        // Closes any survey left on screen, since the reset in setUp does not touch the survey's
        // state.
        JallanorInstance.dismissCompletedSurvey()
        server.shutdown()
    }

    @Test
    fun surveyBranchesValidatesGoesBackAndFinishes() {
        // The served body is read from the data file for this project's campaign path, relative to
        // the working directory.
        server.enqueue(MockResponse().setBody(File("stubs/data/engage/projects/demo/campaigns.json").readText()))
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A full initialize against that file, so the survey is parsed from the served list.
        Jallanor.initialize(app, JallanorConfig("demo", server.url("/").toString()))
        waitFor { JallanorInstance._sdkState.value == SDKState.READY }
        compose.setContent { SurveyRenderer() }
        Jallanor.trigger(CEPTriggerPayload("cmp_feedback", "feedback_survey"))

        // Start leaves the intro page for the score question.
        compose.onNodeWithText("Start").performClick()
        // Before a score is picked the button reads Done and is disabled. Picking 3 makes it read
        // Next.
        compose.onNodeWithText("Done").assertIsNotEnabled()
        compose.onNodeWithText("3").performClick()
        // A score under 7 takes the branch to the improvement question instead of the thanks page.
        compose.onNodeWithText("Next").assertIsEnabled().performClick()
        // Picks an answer to the improvement question; Next then leads to the email page.
        compose.onNodeWithText("Speed").performClick()
        compose.onNodeWithText("Next").performClick()
        // An incomplete email shows the error text and keeps Done disabled.
        compose.onNode(hasSetTextAction()).performTextInput("ada@")
        compose.onNodeWithText("Enter a valid email address").assertExists()
        compose.onNodeWithText("Done").assertIsNotEnabled()
        // Back returns to the improvement question.
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("What should we improve?").assertExists()
        compose.onNodeWithText("Next").performClick()
        // Replacement swaps the field's whole text for a valid email.
        compose.onNode(hasSetTextAction()).performTextReplacement("ada@example.com")
        // With a valid email Done is enabled, and pressing it leads to the thanks page.
        compose.onNodeWithText("Done").assertIsEnabled().performClick()
        compose.onNodeWithText("Thank you!").assertExists()
        // Done on the thanks page finishes the survey.
        compose.onNodeWithText("Done").performClick()

        compose.onNodeWithText("Thank you!").assertDoesNotExist()
        // Finishing clears the orchestrator's state as well as the screen.
        assertNull(JallanorInstance.surveyOrchestrator.state.value)
        // single() requires exactly one survey_completed event.
        val responses = JSONObject(completed.single()!!)
        // Each answer is keyed by question id and holds a values array; the first value of each is
        // taken.
        val answers = responses.keys().asSequence().associateWith { responses.getJSONObject(it).getJSONArray("values").getString(0) }
        // The map holds the score, the improvement choice and the corrected email, with no entry
        // for the thanks page.
        assertEquals(mapOf("n_score" to "3", "n_reason" to "Speed", "n_contact" to "ada@example.com"), answers)
        // Finishing started an activity for the redirect URL, which Robolectric records on the
        // application.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/feedback/thanks", opened.action to opened.dataString)
    }
}
