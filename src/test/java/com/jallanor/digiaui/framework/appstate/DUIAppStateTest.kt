/*
 * App state: declared values are read in expressions through AppStateScopeContext, a persisted
 * value keeps its update across a restart while a plain one starts over, and an init that failed
 * on a duplicate key leaves nothing behind for the next one.
 */
package com.jallanor.digiaui.framework.appstate

import androidx.test.core.app.ApplicationProvider
import com.jallanor.digiaexpr.Expression
import com.jallanor.digiaui.framework.preferences.PreferencesStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DUIAppStateTest {
    private val visits = mapOf("type" to "number", "name" to "visits", "value" to 0, "shouldPersist" to true, "streamName" to "visits$")
    private val plan = mapOf("type" to "string", "name" to "plan", "value" to "free", "streamName" to "plan$")
    private val state = DUIAppState.instance

    @Before
    fun openPreferences() = PreferencesStore.instance.initialize(ApplicationProvider.getApplicationContext())

    @Test
    fun persistedValueSurvivesARestartAndIsReadInExpressions() = runBlocking {
        state.init(listOf(visits, plan))
        state.update("visits", 4)
        state.update("plan", "pro")

        state.init(listOf(visits, plan))
        assertEquals(4, state.getValue<Number>("visits").toInt())
        assertEquals("free", state.getValue<String>("plan"))
        val read = Expression.eval("appState.visits + 1", AppStateScopeContext(state.all()))
        assertEquals(5.0, (read as Number).toDouble(), 0.0)
    }

    @Test
    fun initAfterAFailedInitStartsClean() = runBlocking {
        assertThrows(IllegalStateException::class.java) { runBlocking { state.init(listOf(plan, visits, plan)) } }
        state.init(listOf(plan, visits))
        assertEquals("free", state.getValue<String>("plan"))
    }
}
