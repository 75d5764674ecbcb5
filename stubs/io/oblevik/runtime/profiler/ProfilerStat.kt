// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler

/** The figures of one profiled key: how often it ran and how long (nanoseconds). */
open class ProfilerStat(val key: String) {

    var count = 0L
        private set
    var totalTime = 0L
        private set
    var minTime = 0L
        private set
    var maxTime = 0L
        private set

    val avgTime: Long
        get() = if (count == 0L) 0 else totalTime / count

    @Synchronized
    fun add(nanos: Long) {
        minTime = if (count == 0L) nanos else minOf(minTime, nanos)
        maxTime = maxOf(maxTime, nanos)
        totalTime += nanos
        count++
    }
}
