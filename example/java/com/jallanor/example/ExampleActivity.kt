/*
 * The example app's one Activity: it starts the UI SDK against the config server whose address it
 * is given (the stand-in of stubs/ by default) and shows "Loading…" while the DSL config is
 * fetched, then the config's initial page, or the error when the start failed.
 */
package com.jallanor.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import com.jallanor.digiaui.app.JallanorUIAppBuilder
import com.jallanor.digiaui.app.JallanorUIStatus
import com.jallanor.digiaui.framework.DUIFactory
import com.jallanor.digiaui.init.JallanorUIOptions

/**
 * Example host of the SDKs; the intent extra [EXTRA_SERVER_URL] names the stand-in server.
 */
class ExampleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = JallanorUIOptions(serverUrl = intent.getStringExtra(EXTRA_SERVER_URL) ?: DEFAULT_SERVER_URL)
        setContent {
            JallanorUIAppBuilder(
                options = options,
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

    companion object {
        /** Intent extra: base address of the config server. */
        const val EXTRA_SERVER_URL = "serverUrl"

        /** The stand-in server's address when the extra is absent. */
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080"
    }
}
