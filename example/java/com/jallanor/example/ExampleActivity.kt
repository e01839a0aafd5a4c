/*
 * The example app's one Activity: it starts the engage SDK against the stand-in server of stubs/,
 * registers the stand-in engagement plugin, and reports its screen, on which the plugin triggers
 * the welcome nudge.
 */
package com.jallanor.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.Jallanor
import com.jallanor.engage.JallanorConfig
import com.jallanor.engage.jallanorScreen
import com.jallanor.stubs.StandInPlugin

/** Shows the example screen; the stand-in server's address comes in the intent extra [EXTRA_SERVER_URL]. */
class ExampleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serverUrl = intent.getStringExtra(EXTRA_SERVER_URL) ?: DEFAULT_SERVER_URL
        Jallanor.initialize(this, JallanorConfig(projectId = "demo", serverUrl = serverUrl))
        Jallanor.registerPlugin(
            StandInPlugin(mapOf("home" to CEPTriggerPayload("cmp_welcome", "welcome_nudge", mapOf("name" to "Ada")))),
        )
        jallanorScreen("home")
        setContent { Text("Jallanor example") }
    }

    companion object {
        /** Intent extra naming the stand-in server's base address. */
        const val EXTRA_SERVER_URL = "serverUrl"
        /** Where `java stubs/StubServer.java` listens by default. */
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080"
    }
}
