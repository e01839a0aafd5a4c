/*
 * Null-aware helpers: maybe runs a function only on non-null input, and asType casts any value to
 * T with an optional fallback.
 */
package unnamed

inline infix fun <T,R> T?.maybe(fn: (T) -> R): R? =
    this?.let(fn)

/**
 * Checks both elements and returns null if either is null, so fn runs only with two non-null
 * values.
 */
inline infix fun <T,U,R> Pair<T?, U?>.maybe(fn: (T,U) -> R): R? =
    this.first?.let { first ->
        this.second?.let { second ->
            fn(first, second)
        }
    }

// Casts to T, falling back to orElse; throws TypeCastException when neither yields a value.
inline fun <reified T: Any> Any?.asType(noinline orElse: (() -> T)? = null): T? =
    when(this) {
        // A null receiver returns null only if null passes the is T check; otherwise it takes
        // orElse's value or throws.
        null -> when(null) {
            is T -> null
            else -> orElse?.let { it() }
                ?: throw TypeCastException("Expected ${T::class}, but value was null")
        }
        is T -> this
        else -> orElse?.let { it() }
            ?: throw TypeCastException("Cannot cast value of type ${this::class} to ${T::class}")
    }
