// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.profiler

import io.oblevik.runtime.profiler.ProfilerStat
import java.util.concurrent.ConcurrentHashMap

/** Counts and times what the engine does, by key. */
class Profiler {

    class Entry(key: String) : ProfilerStat(key)

    private val stats = ConcurrentHashMap<String, Entry>()

    val entries: Collection<Entry>
        get() = stats.values.sortedBy { it.key }

    fun record(key: String, nanos: Long) {
        stats.computeIfAbsent(key, ::Entry).add(nanos)
    }

    /** Runs [action], counted and timed under [key]. */
    fun <T> profile(key: String, action: () -> T): T {
        val started = System.nanoTime()
        try {
            return action()
        } finally {
            record(key, System.nanoTime() - started)
        }
    }

    fun clear() = stats.clear()

    fun clear(keyFilter: (String) -> Boolean) = stats.keys.removeIf(keyFilter)
}

/** The engine's named profilers. */
object ProfilerManager {

    private val profilers = ConcurrentHashMap<String, Profiler>()

    @JvmStatic
    fun getProfiler(name: String): Profiler = profilers.computeIfAbsent(name) { Profiler() }

    @JvmStatic
    fun clear(name: String) = getProfiler(name).clear()
}
