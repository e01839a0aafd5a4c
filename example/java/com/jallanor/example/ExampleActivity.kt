/*
 * The example app's one Activity: it starts the engage SDK against the stand-in server of stubs/,
 * registers the stand-in engagement plugin, and reports its screen, on which the plugin triggers
 * the welcome nudge. Its buttons trigger the home tour (a guide over the views marked as anchors)
 * and the banner carousel of the inline slot. Below them, the UI SDK fetches its DSL config from
 * the same server and shows "Loading…" meanwhile, then the config's initial page, or the error
 * when the start failed.
 */
package com.jallanor.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jallanor.digiaui.app.JallanorUIAppBuilder
import com.jallanor.digiaui.app.JallanorUIStatus
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.init.JallanorUIOptions
import com.jallanor.engage.CEPTriggerPayload
import com.jallanor.engage.Jallanor
import com.jallanor.engage.JallanorConfig
import com.jallanor.engage.JallanorHost
import com.jallanor.engage.JallanorSlot
import com.jallanor.engage.jallanorAnchor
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
        setContent {
            JallanorHost {
                Column {
                    Text("Jallanor example")
                    Row {
                        Text("Search", Modifier.jallanorAnchor("search").padding(8.dp))
                        Text("Profile", Modifier.jallanorAnchor("profile").padding(8.dp))
                    }
                    Row {
                        Button(onClick = { Jallanor.trigger(CEPTriggerPayload("cmp_tour", "home_tour")) }) { Text("Take the tour") }
                        Button(onClick = { Jallanor.trigger(CEPTriggerPayload("cmp_banner", "home_banner")) }) { Text("Show banner") }
                    }
                    JallanorSlot("home_top")
                    JallanorUIAppBuilder(
                        options = JallanorUIOptions(serverUrl = serverUrl),
                        // Read by the config's expressions as userName.
                        environmentVariables = mapOf("userName" to "Ada"),
                        builder = { status ->
                            when (status) {
                                is JallanorUIStatus.Loading -> Text("Loading…")
                                is JallanorUIStatus.Ready -> DUIFactory.instance.CreateInitialPage()
                                is JallanorUIStatus.Error -> Text("Could not start: ${status.message}")
                            }
                        },
                    )
                }
            }
        }
    }

    companion object {
        /** Intent extra naming the stand-in server's base address. */
        const val EXTRA_SERVER_URL = "serverUrl"
        /** Where `java stubs/StubServer.java` listens by default. */
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080"
    }
}
