/*
 * Routes each Message to a hot flow chosen by its name: send emits into that flow and observe
 * returns a read-only view of it, both creating the flow on first use through getChannel. The
 * channels map is the only shared state. Only collectors already subscribed when the emission runs
 * receive a message, so observing must start before sending.
 */
package com.jallanor.digiaui.framework.message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.jallanor.digiaui.init.JallanorUIManager

/**
 * Namespaced message bus for programmatic communication between components.
 *
 * Uses hot flows (SharedFlow) so subscribers only receive messages published *after* subscription.
 * This allows patterns like:
 *
 * ```kotlin
 * // Controller side
 * messageBus.observe("login").collect { payload ->
 *     val email = payload["email"]
 *     val password = payload["password"]
 *     val success = authService.login(email, password)
 *     if (success) {
 *         bridge.dispatchAction(/* ... */)
 *     }
 * }
 *
 * // Widget side
 * messageBus.send(Message(
 *     name = "login",
 *     payload = mapOf("email" to email, "password" to password)
 * ))
 * ```
 */
class MessageBus {

    // Dynamic per-channel flows
    private val channels = mutableMapOf<String, MutableSharedFlow<Message>>()

    // Coroutine scope for emissions
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Get or create a hot flow for a channel.
     *
     * @param name Channel name (e.g., "login", "user.profile")
     * @return SharedFlow for the channel
     */
    private fun getChannel(name: String): MutableSharedFlow<Message> {
        return channels.getOrPut(name) {
            // replay = 0 gives new subscribers no past messages. extraBufferCapacity = 64 lets
            // emit return at once until 64 messages wait on a slow collector, after which it
            // suspends.
            MutableSharedFlow(replay = 0, extraBufferCapacity = 64)
        }
    }

    /**
     * Send a message to a channel.
     *
     * All active subscribers to that channel will receive the message.
     * If no subscribers exist, the message is dropped (hot flow behavior).
     *
     * @param message Message with name and payload
     */
    fun send(message: Message) {
        // Emission runs in a coroutine on Dispatchers.Main, so send returns before delivery, and
        // the channel lookup happens on that dispatcher.
        scope.launch {
            try {
                getChannel(message.name).emit(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Observe messages from a channel.
     *
     * Returns a hot flow that will emit messages as they arrive. Use with
     * Compose LaunchedEffect or rememberCoroutineScope().
     *
     * @param name Channel name to observe
     * @return SharedFlow of messages
     */
    fun observe(name: String): SharedFlow<Message> {
        return getChannel(name).asSharedFlow()
    }

    /**
     * Clear all channels.
     */
    fun clear() {
        // Collectors already holding a flow keep it, but a later send or observe with the same
        // name builds a new flow, so those collectors get nothing further.
        channels.clear()
    }

    /**
     * Check if a channel has any active subscribers.
     *
     * @param name Channel name
     * @return true if there are subscribers
     */
    fun hasSubscribers(name: String): Boolean {
        // Elvis binds tighter than >, so this reads (count ?: 0) > 0. A name never used gives
        // false and, unlike observe, creates no channel.
        return channels[name]?.subscriptionCount?.value ?: 0 > 0
    }
}

/*
 * Compose helpers that connect composables to a MessageBus. ObserveMessages collects one channel
 * for as long as it stays in composition, and rememberMessageSender returns a stable lambda that
 * wraps a name and payload in a Message and passes it to send.
 */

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
