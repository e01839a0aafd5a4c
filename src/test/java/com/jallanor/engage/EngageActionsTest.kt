/*
 * A campaign button's action steps, parsed from the campaign JSON and run with the
 * campaign's variables filled in: open URL, deep link, custom key-value, copy, share, next,
 * previous, dismiss and in-app review.
 */
package com.jallanor.engage

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.jallanor.engage.internal.JallanorInstance
import com.jallanor.engage.internal.VariableContext
import com.jallanor.engage.internal.action.EngageActionParser
import com.jallanor.engage.internal.action.LocalActionExecutor
import com.jallanor.engage.internal.launchActionFlow
import com.jallanor.engage.internal.logging.Logger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EngageActionsTest {
    /**
     * Collects each payload passed to onCustomAction.
     */
    private val custom = mutableListOf<Map<String, String>>()
    /**
     * Records the order in which the executor's dismiss, next and previous callbacks run.
     */
    private val local = mutableListOf<String>()

    @Before fun setUp() = resetEngage()

    @Test
    fun eachActionKindHasItsEffect() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Jallanor.initialize(activity, JallanorConfig("demo", "http://127.0.0.1:1", onCustomAction = { custom += it }))
        // The templates use both "{{name}}" and "{{ name }}", and deep_link carries its url at the
        // top level rather than under data, so the parser must accept both spacings and both
        // places.
        val onClick = JSONObject("""{"steps": [
            {"type": "open_url", "data": {"url": "https://example.com/{{name}}"}},
            {"type": "deep_link", "url": "app://offer/{{ name }}"},
            {"type": "Action.customKV", "data": {"payload": {"coupon": "{{name}}10"}}},
            {"type": "copy", "data": {"text": "Hi {{name}}"}},
            {"type": "share", "data": {"message": "Join {{name}}"}},
            {"type": "next"}, {"type": "back"}, {"type": "dismiss"},
            {"type": "request_review"}
        ]}""")
        val actions = EngageActionParser().parse(onClick)
        // Every template refers to name, which is given the value "Ada" with the type "string".
        val vars = VariableContext(mapOf("name" to "Ada"), mapOf("name" to "string"))

        JallanorInstance.launchActionFlow(
            actions,
            vars,
            LocalActionExecutor(activity, dismiss = { local += "dismiss" }, next = { local += "next" }, previous = { local += "previous" }),
        )
        // The flow is launched and not awaited, so the test polls until all three local callbacks
        // have run before it checks any effect.
        waitFor { local.size == 3 }

        // Started intents are drained until nextStartedActivity returns null; the share chooser
        // has no data string, so its text is read from the wrapped EXTRA_INTENT instead.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map {
            it.action to (it.dataString ?: it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT))
        }.toSet()
        // A set is compared, so the order of the starts does not matter; copy, customKV and
        // request_review are not expected to start an activity.
        val expected = setOf(
            Intent.ACTION_VIEW to "https://example.com/Ada",
            Intent.ACTION_VIEW to "app://offer/Ada",
            Intent.ACTION_CHOOSER to "Join Ada",
        )
        assertEquals(expected, started)
        assertEquals(listOf(mapOf("coupon" to "Ada10")), custom)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hi Ada", clipboard.primaryClip!!.getItemAt(0).text)
        // The callbacks ran in step order, with the "back" step mapped to previous.
        assertEquals(listOf("next", "previous", "dismiss"), local)
        // Robolectric has no Play Store, so Play's review service answers PLAY_STORE_NOT_FOUND.
        waitFor { ShadowLog.getLogsForTag(Logger.TAG).any { it.msg.startsWith("requestReview failed") && "Play Store" in it.msg } }
    }
}
