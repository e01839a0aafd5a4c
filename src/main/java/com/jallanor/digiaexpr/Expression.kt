/*
 * The expression engine of the DSL config. eval takes either a bare expression ("a + 1",
 * "item.count > 2") or a text holding ${...} parts: a text that is one ${...} as a whole gives that
 * expression's value with its own type, and text mixed with ${...} parts gives a string. The
 * language is literals (numbers, quoted strings, true, false, null), names resolved through the
 * ExprContext, dotted and indexed access into maps and lists, arithmetic (+ also joins strings),
 * comparison, equality, &&, ||, ! and parentheses. The text is parsed into a tree of closures that
 * is then run against the context; a text that does not parse or a name that nothing defines
 * throws IllegalArgumentException.
 */
package com.jallanor.digiaexpr

import com.jallanor.digiaexpr.context.ExprContext

/**
 * Evaluates expression texts of the DSL config against an [ExprContext].
 */
object Expression {

    /**
     * Evaluates [expression] with names resolved through [context].
     *
     * @throws IllegalArgumentException when the text does not parse or a name is undefined
     */
    fun eval(expression: String, context: ExprContext?): Any? = compile(expression)(context)

    /**
     * Evaluates [expression] like [eval] and hands the result to [decoder], or casts it to [T]
     * when no decoder is given.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> eval(expression: String, context: ExprContext?, decoder: ((Any?) -> T?)? = null): T? {
        val result = eval(expression, context)
        return if (decoder != null) decoder(result) else result as T?
    }

    @Suppress("UNCHECKED_CAST")
    private fun compile(text: String): Node {
        // A text without any ${ is parsed whole as one bare expression, so "a + 1" gives its value
        // with its own type rather than a string.
        if (!text.contains("\${")) return Parser(text).parseAll()
        // Split the text into literal parts and ${...} parts.
        val parts = mutableListOf<Any>()
        // i marks the start of the text not yet split; each pass adds at most one literal part and
        // one compiled ${...} part.
        var i = 0
        while (i < text.length) {
            val start = text.indexOf("\${", i)
            // With no further ${, the rest of the text is a literal tail; for "Hi ${name}!" the
            // parts end up as "Hi ", the node for name, and "!".
            if (start < 0) {
                parts.add(text.substring(i))
                break
            }
            // An empty literal is not added when a ${ starts right where the previous part ended.
            if (start > i) parts.add(text.substring(i, start))
            // The body handed to the parser lies strictly between the ${ and its closing brace.
            val end = closingBrace(text, start + 2)
            parts.add(Parser(text.substring(start + 2, end)).parseAll())
            i = end + 1
        }
        // A single part that is a node means the text was one ${...} as a whole: "${count}" yields
        // the Int 3, while "n=${count}" yields the string "n=3".
        if (parts.size == 1 && parts[0] !is String) return parts[0] as Node
        // Each node's value is turned into text with toString, so a null value appears as the word
        // "null".
        return { ctx -> parts.joinToString("") { if (it is String) it else (it as Node)(ctx).toString() } }
    }

    // Index of the '}' closing a ${ whose body starts at from; braces inside quotes do not count.
    private fun closingBrace(text: String, from: Int): Int {
        // depth counts braces opened inside the body; only a '}' met at depth 0 closes the ${.
        var depth = 0
        var quote: Char? = null
        var i = from
        while (i < text.length) {
            val c = text[i]
            when {
                // Inside a quoted string a backslash skips the next character, so an escaped quote
                // does not end the string and braces there are ignored.
                quote != null -> if (c == '\\') i++ else if (c == quote) quote = null
                c == '"' || c == '\'' -> quote = c
                c == '{' -> depth++
                c == '}' -> if (depth == 0) return i else depth--
            }
            i++
        }
        // Reaching the end of the text without a closing brace at depth 0 fails the whole compile.
        throw IllegalArgumentException("Unclosed \${ in: $text")
    }
}

/**
 * A compiled expression: a closure that evaluates it against a context, which may be null.
 */
private typealias Node = (ExprContext?) -> Any?

/** Recursive-descent parser; every parse method returns the closure that evaluates its part. */
private class Parser(private val text: String) {
    // Tokens are Numbers, Strings, Names and Ops; pos is the index of the next token not yet
    // consumed.
    private val tokens = tokenize(text)
    private var pos = 0

    fun parseAll(): Node {
        val node = or()
        // Tokens left after a full expression are an error, e.g. "a b" stops after a and fails on
        // b.
        if (pos < tokens.size) fail("unexpected '${tokens[pos]}'")
        return node
    }

    private fun peek(): Any? = tokens.getOrNull(pos)

    // Only Op tokens match, so a quoted "+" is a String token and is never taken for an operator.
    private fun accept(vararg ops: String): String? {
        val t = peek()
        if (t is Op && t.text in ops) {
            pos++
            return t.text
        }
        return null
    }

    private fun expect(op: String) {
        accept(op) ?: fail("expected '$op'")
    }

    // Returning Nothing lets fail stand on the right of ?: in the parse methods.
    private fun fail(message: String): Nothing = throw IllegalArgumentException("$message in expression: $text")

    // Precedence rises from here through and, equality, comparison, additive, multiplicative and
    // unary to postfix and primary; each loop nests closures to the left, so "a - b - c" runs as
    // (a - b) - c.
    private fun or(): Node {
        var left = and()
        while (accept("||") != null) {
            // The current left is copied into a val because the closure would otherwise capture
            // the var and, after reassignment, call itself.
            val l = left
            val r = and()
            // Both || and && short-circuit and give a Boolean, not the operand's value: "'x' || y"
            // is true and y is never evaluated.
            left = { ctx -> truthy(l(ctx)) || truthy(r(ctx)) }
        }
        return left
    }

    private fun and(): Node {
        var left = equality()
        while (accept("&&") != null) {
            val l = left
            val r = equality()
            left = { ctx -> truthy(l(ctx)) && truthy(r(ctx)) }
        }
        return left
    }

    private fun equality(): Node {
        var left = comparison()
        while (true) {
            val op = accept("==", "!=") ?: return left
            val l = left
            val r = comparison()
            // One closure serves both operators: for "!=" the result of equal is compared with
            // false.
            left = { ctx -> equal(l(ctx), r(ctx)) == (op == "==") }
        }
    }

    private fun comparison(): Node {
        var left = additive()
        while (true) {
            val op = accept("<", "<=", ">", ">=") ?: return left
            val l = left
            val r = additive()
            // compare throws for mixed types, so "1 < 'a'" fails at evaluation time, not at parse
            // time.
            left = { ctx ->
                val c = compare(l(ctx), r(ctx))
                when (op) {
                    "<" -> c < 0
                    "<=" -> c <= 0
                    ">" -> c > 0
                    else -> c >= 0
                }
            }
        }
    }

    private fun additive(): Node {
        var left = multiplicative()
        while (true) {
            val op = accept("+", "-") ?: return left
            val l = left
            val r = multiplicative()
            left = { ctx -> arithmetic(op, l(ctx), r(ctx)) }
        }
    }

    private fun multiplicative(): Node {
        var left = unary()
        while (true) {
            val op = accept("*", "/", "%") ?: return left
            val l = left
            val r = unary()
            left = { ctx -> arithmetic(op, l(ctx), r(ctx)) }
        }
    }

    private fun unary(): Node {
        if (accept("!") != null) {
            val operand = unary()
            // The operand is parsed by unary itself, so "!!a" and "-!a" nest.
            return { ctx -> !truthy(operand(ctx)) }
        }
        if (accept("-") != null) {
            val operand = unary()
            // Negation is computed as 0 - x, so -2 stays an Int and -2.5 becomes the Double -2.5.
            return { ctx -> arithmetic("-", 0, operand(ctx)) }
        }
        return postfix()
    }

    private fun postfix(): Node {
        var node = primary()
        while (true) {
            val target = node
            // After '.', the next Name is taken as a constant key; after '[', any expression is
            // the key, so item.list[i + 1].name works.
            val key: Node = when {
                accept(".") != null -> {
                    val name = peek() as? Name ?: fail("expected a name after '.'")
                    pos++
                    val constant: Node = { name.text }
                    constant
                }
                accept("[") != null -> or().also { expect("]") }
                else -> return node
            }
            // target and key are captured per step, so each further '.' or '[' wraps the node
            // built so far.
            node = { ctx -> member(target(ctx), key(ctx)) }
        }
    }

    private fun primary(): Node {
        val t = peek() ?: fail("unexpected end")
        pos++
        return when (t) {
            is Number, is String -> { _ -> t }
            is Name -> when (t.text) {
                "true" -> { _ -> true }
                "false" -> { _ -> false }
                "null" -> { _ -> null }
                else -> { ctx ->
                    val (found, value) = ctx?.getValue(t.text) ?: (false to null)
                    // A null context defines no names, so every name fails; a name that is defined
                    // with a null value passes and gives null.
                    if (!found) throw IllegalArgumentException("Undefined name '${t.text}' in expression: $text")
                    value
                }
            }
            is Op -> if (t.text == "(") or().also { expect(")") } else fail("unexpected '${t.text}'")
            else -> fail("unexpected '$t'")
        }
    }

    // A null target gives null, so reading a.b.c where a.b is missing yields null; map keys that
    // are not strings are read through toString, so m[1] reads "1".
    private fun member(target: Any?, key: Any?): Any? = when (target) {
        null -> null
        is Map<*, *> -> target[key as? String ?: key.toString()]
        is List<*> -> if (key is Number) {
            // The index is truncated with toInt, so 1.5 reads item 1; an index out of range,
            // including a negative one, gives null.
            target.getOrNull(key.toInt())
        } else {
            throw IllegalArgumentException("List index must be a number, got '$key' in expression: $text")
        }
        else -> throw IllegalArgumentException("Cannot read '$key' of ${target::class.simpleName} in expression: $text")
    }

    private fun arithmetic(op: String, a: Any?, b: Any?): Any {
        // Any String operand makes + a join: "n" + 1 is "n1" and "n" + null is "nnull".
        if (op == "+" && (a is String || b is String)) return "$a$b"
        if (a !is Number || b !is Number) {
            throw IllegalArgumentException("Operator '$op' needs numbers, got '$a' and '$b' in expression: $text")
        }
        // Two integral operands are computed as Long, so Int overflow cannot occur before the
        // narrowing below.
        if (integral(a) && integral(b)) {
            val x = a.toLong()
            val y = b.toLong()
            val result = when (op) {
                "+" -> x + y
                "-" -> x - y
                "*" -> x * y
                "%" -> x % y
                // Division stays integral only when it is exact: 7 / 2 gives 3.5.
                else -> if (y != 0L && x % y == 0L) x / y else return x.toDouble() / y.toDouble()
            }
            // The result is narrowed back to Int when it fits: 2 + 3 gives Int 5, while 2000000000
            // + 2000000000 stays the Long 4000000000.
            return if (result.toInt().toLong() == result) result.toInt() else result
        }
        // Any non-integral operand, such as a Double, makes the operation work on doubles: 1 + 0.5
        // gives 1.5.
        val x = a.toDouble()
        val y = b.toDouble()
        return when (op) {
            "+" -> x + y
            "-" -> x - y
            "*" -> x * y
            "%" -> x % y
            else -> x / y
        }
    }

    private fun compare(a: Any?, b: Any?): Int = when {
        // Integral values are compared as Long so large Longs do not lose precision as they would
        // through Double.
        a is Number && b is Number -> if (integral(a) && integral(b)) {
            a.toLong().compareTo(b.toLong())
        } else {
            a.toDouble().compareTo(b.toDouble())
        }
        // Strings compare by character code, so "B" < "a" holds.
        a is String && b is String -> a.compareTo(b)
        else -> throw IllegalArgumentException("Cannot compare '$a' with '$b' in expression: $text")
    }

    // Numbers compare by value, so 1 == 1.0 holds although Int and Double differ.
    private fun equal(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) compare(a, b) == 0 else a == b

    // Float, Double and any other Number type count as non-integral and take the double path.
    private fun integral(n: Number) = n is Int || n is Long || n is Short || n is Byte

    // null, false, zero (also 0.0), and the empty string are false; every other value, including
    // empty lists and maps, is true.
    private fun truthy(v: Any?): Boolean = when (v) {
        null -> false
        is Boolean -> v
        is Number -> v.toDouble() != 0.0
        is String -> v.isNotEmpty()
        else -> true
    }

    private fun tokenize(s: String): List<Any> {
        val out = mutableListOf<Any>()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            when {
                c.isWhitespace() -> i++
                c.isDigit() -> {
                    val start = i
                    // A '.' belongs to the number only when a digit follows it: "3.5" is one
                    // Double, while "3.x" gives 3, '.', and x.
                    while (i < s.length && (s[i].isDigit() || s[i] == '.' && s.getOrNull(i + 1)?.isDigit() == true)) i++
                    val num = s.substring(start, i)
                    // Whole numbers that fit in an Int become Int, larger ones Long, and ones
                    // beyond Long become Double; a leading '-' is never part of a literal, since
                    // the parser handles it as unary minus.
                    out.add(if (num.contains('.')) num.toDouble() else num.toLongOrNull()?.let { if (it <= Int.MAX_VALUE) it.toInt() else it } ?: num.toDouble())
                }
                // Names may begin with a letter, '_' or '$' and go on with letters, digits, '_'
                // and '$'; true, false and null are Names as well, resolved in primary.
                c.isLetter() || c == '_' || c == '$' -> {
                    val start = i
                    while (i < s.length && (s[i].isLetterOrDigit() || s[i] == '_' || s[i] == '$')) i++
                    out.add(Name(s.substring(start, i)))
                }
                c == '"' || c == '\'' -> {
                    val sb = StringBuilder()
                    i++
                    while (i < s.length && s[i] != c) {
                        // After a backslash, n and t give a newline and a tab; any other character
                        // is taken as it is, so \" and \\ give a quote and a backslash.
                        if (s[i] == '\\' && i + 1 < s.length) {
                            i++
                            sb.append(
                                when (s[i]) {
                                    'n' -> '\n'
                                    't' -> '\t'
                                    else -> s[i]
                                },
                            )
                        } else {
                            sb.append(s[i])
                        }
                        i++
                    }
                    if (i >= s.length) fail("unclosed string")
                    i++
                    out.add(sb.toString())
                }
                else -> {
                    // Two-character operators are tried first so "<=" is not read as "<" followed
                    // by "="; a lone "=" or "&" is an unexpected character.
                    val op = listOf("&&", "||", "==", "!=", "<=", ">=").firstOrNull { s.startsWith(it, i) }
                        ?: c.toString().takeIf { it in "()[].!+-*/%<>" }
                        ?: fail("unexpected character '$c'")
                    out.add(Op(op))
                    i += op.length
                }
            }
        }
        return out
    }

    // Names and Ops are wrapped so they stay distinct from String literals: a quoted "true" stays
    // text, while a bare true is a keyword.
    private class Name(val text: String) {
        override fun toString() = text
    }

    private class Op(val text: String) {
        override fun toString() = text
    }
}
