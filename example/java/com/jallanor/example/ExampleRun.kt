/*
 * Runs the example app against the stand-in server: starts `java stubs/StubServer.java 0` as a
 * subprocess, launches ExampleActivity with the address it prints, waits until the DSL config is
 * loaded and prints the texts the screen shows. Run it with `mvn -B test -Dtest=ExampleRun`; its
 * name keeps it out of the normal run, as the SDKs it starts stay started in the test sandbox.
 */
package com.jallanor.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.jallanor.engage.resetEngage
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun exampleShowsTheInitialPageOfTheStandIn() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/StubServer.java", "0").redirectErrorStream(true).start()
        try {
            val url = server.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            val intent = Intent(ApplicationProvider.getApplicationContext(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.EXTRA_SERVER_URL, url)
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
            var texts = emptyList<String>()
            val deadline = System.currentTimeMillis() + 30_000
            // The config is fetched off the main thread; frames run as the looper's clock advances.
            while (System.currentTimeMillis() < deadline && texts.none { it.startsWith("Hello, Ada!") }) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                texts = screenTexts(activity.get())
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            texts = screenTexts(activity.get())
            texts.forEach { println("Screen: $it") }
            assertTrue(texts.toString(), texts.any { it.startsWith("Hello, Ada!") })
            // The welcome nudge's carousel plays on for ever: closing it keeps later tests' Compose idle.
            resetEngage()
            shadowOf(Looper.getMainLooper()).idle()
            activity.pause().stop().destroy()
        } finally {
            server.destroy()
        }
    }

    // The texts of the Compose roots in the Activity's window, in tree order.
    private fun screenTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::walk)
        }
        fun visit(view: View) {
            (view as? RootForTest)?.let { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { visit(group.getChildAt(it)) } }
        }
        visit(activity.window.decorView)
        return texts
    }
}
