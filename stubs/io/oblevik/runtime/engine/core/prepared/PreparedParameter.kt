// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.engine.core.prepared

/** An entry of a runtime cache: its key and what is cached under it. */
class CacheEntry<T>(val key: String, val value: T)

/** A decision table made ready for evaluation: the table it was made from and how it is evaluated. */
class PreparedParameter(val metadata: Any, val isNullable: Boolean, val isCacheable: Boolean, val isDictionary: Boolean)

/** A cache of the runtime, keyed by element code. */
class RuntimeCache<T> {
    private val entries = java.util.concurrent.ConcurrentHashMap<String, T>()

    fun list(): List<CacheEntry<T>> = entries.entries.sortedBy { it.key }.map { CacheEntry(it.key, it.value) }

    fun get(key: String): T? = entries[key]

    fun put(key: String, value: T) {
        entries[key] = value
    }

    fun invalidate() = entries.clear()
}
