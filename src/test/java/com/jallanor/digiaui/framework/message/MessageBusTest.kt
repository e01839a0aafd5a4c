/*
 * The app-messaging rule: a message sent on the bus reaches the observers of its own
 * channel, and only them.
 */
package com.jallanor.digiaui.framework.message

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageBusTest {
    @Test
    fun messageReachesOnlyObserversOfItsChannel() {
        val bus = MessageBus()
        val received = mutableListOf<Any?>()
        // The collector runs on Dispatchers.Main, which Robolectric drives from the main looper,
        // so it has not subscribed until the looper is idled on the next line; the hasSubscribers
        // checks rely on that order.
        val job = CoroutineScope(Dispatchers.Main).launch { bus.observe("cart").collect { received += it.payload } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bus.hasSubscribers("cart"))
        assertFalse(bus.hasSubscribers("other"))

        // Both messages are sent before the looper is idled again, so delivery is only checked
        // afterwards, and received must hold just the "cart" payload 3.
        bus.send(Message("cart", 3))
        bus.send(Message("other", 4))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(3), received)
        job.cancel()
    }
}
