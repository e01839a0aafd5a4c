/*
 * ExprOr over the expression engine: the config's value forms evaluated through a scope chain,
 * mixed text, nested values and the fallback on texts that do not parse or names that are undefined.
 */
package com.jallanor.digiaui.framework.models

import com.jallanor.digiaui.framework.expr.DefaultScopeContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ExprOrTest {
    // "user" is defined only in the enclosing scope; "a" shadows the outer one.
    private val scope = DefaultScopeContext(
        variables = mapOf("a" to 2, "items" to listOf(10, 20)),
        enclosing = DefaultScopeContext(
            name = "page",
            variables = mapOf("a" to 99, "user" to mapOf("name" to "Ann", "age" to 30)),
        ),
    )

    private fun <T> expr(v: Any): ExprOr<T> = ExprOr.fromValue<T>(v)!!

    @Test
    fun evaluatesTheConfigFormsThroughTheScopeChain() {
        assertEquals(3, expr<Int>("\${a + 1}").evaluate<Int>(scope))
        assertEquals("Ann", expr<String>("\${user.name}").evaluate<String>(scope))
        assertEquals(true, expr<Boolean>(mapOf("expr" to "user.age >= 18 && items[1] == 20")).evaluate<Boolean>(scope))
        assertEquals(7.5, expr<Double>(mapOf("expr" to "(a + 13) / 2")).evaluate<Double>(scope))
        assertEquals("2 of 30", expr<String>("\${a} of \${user.age}").evaluate<String>(scope))
        assertEquals(5, expr<Int>("5").evaluate<Int>(scope))
        // Mixed text is not an expression for evaluate; deepEvaluate resolves it.
        assertEquals("Hi \${user.name}", expr<String>("Hi \${user.name}").evaluate<String>(scope))
        assertEquals("Hi Ann", expr<String>("Hi \${user.name}").deepEvaluate(scope))
    }

    @Test
    fun deepEvaluateResolvesNestedLeaves() {
        val value = mapOf("title" to "Hi \${user.name}", "list" to listOf("\${a * 3}", 4), "plain" to "x")
        assertEquals(
            mapOf("title" to "Hi Ann", "list" to listOf(6, 4), "plain" to "x"),
            expr<Any>(value).deepEvaluate(scope),
        )
        assertEquals(4, expr<Any>(mapOf("expr" to "a * 2")).deepEvaluate(scope))
    }

    @Test
    fun badTextsAndUndefinedNamesFallBack() {
        assertNull(expr<Int>("\${a +}").evaluate<Int>(scope))
        assertNull(expr<Int>("\${missing + 1}").evaluate<Int>(scope))
        assertNull(expr<Int>(mapOf("expr" to "a ==")).evaluate<Int>(scope))
        assertThrows(IllegalArgumentException::class.java) { expr<Any>("\${(a}").deepEvaluate(scope) }
    }
}
