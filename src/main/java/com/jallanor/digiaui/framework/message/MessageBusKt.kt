/*
 * Compose helpers that connect composables to a MessageBus. ObserveMessages collects one channel
 * for as long as it stays in composition, and rememberMessageSender returns a stable lambda that
 * wraps a name and payload in a Message and passes it to send.
 */
@file:JvmName("MessageBusKt")

package com.jallanor.digiaui.framework.message

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Helper to observe messages in a Compose component.
 *
 * This is a convenience function that automatically handles subscription/unsubscription
 * based on composition lifecycle.
 *
 * Usage:
 * ```kotlin
 * @Composable
 * fun LoginScreen() {
 *     ObserveMessages("authStateChanged") { message ->
 *         val isLoggedIn = message.payload as? Boolean ?: false
 *         if (isLoggedIn) {
 *             navigateToHome()
 *         }
 *     }
 * }
 * ```
 *
 * @param channelName Channel name to observe
 * @param onMessage Lambda to handle each message
 */
@Composable
fun ObserveMessages(
    channelName: String,
    onMessage: (Message) -> Unit,
) {
    val bus = JallanorUIManager.getInstance().messageBus

    // Keyed on bus and channelName, so a change to either cancels the running collection and
    // starts one on the new channel; leaving composition cancels it.
    LaunchedEffect(bus, channelName) {
        // No bus (the app passed none) means no messages.
        bus?.observe(channelName)?.collect { message ->
            onMessage(message)
        }
    }
}

/**
 * Helper to send a message from a Compose component.
 *
 * Usage:
 * ```kotlin
 * @Composable
 * fun LoginButton(messageBus: MessageBus) {
 *     val sendMessage = rememberMessageSender(messageBus)
 *     Button(onClick = {
 *         sendMessage("login", mapOf("email" to email, "password" to password))
 *     }) {
 *         Text("Login")
 *     }
 * }
 * ```
 *
 * @param messageBus MessageBus instance
 * @return Function to send messages
 */
@Composable
fun rememberMessageSender(messageBus: MessageBus): (String, Any?) -> Unit {
    val scope = rememberCoroutineScope()
    // Keyed on messageBus, so the same lambda instance is returned across recompositions until a
    // different bus is passed.
    return remember(messageBus) {
        { name: String, payload: Any? ->
            messageBus.send(Message(name, payload))
        }
    }
}
