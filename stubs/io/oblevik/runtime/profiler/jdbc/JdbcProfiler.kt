// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.profiler.jdbc

import java.util.concurrent.ConcurrentHashMap

/** Counts and times the SQL statements that pass through [io.oblevik.runtime.profiler.jdbc.proxy.DataSourceProxy]. */
class JdbcProfiler {

    private val stats = ConcurrentHashMap<String, QueryStat>()

    val queryStats: List<QueryStat>
        get() = stats.values.sortedByDescending { it.totalTime }

    fun record(sql: String, nanos: Long) {
        stats.computeIfAbsent(sql) { QueryStat(Integer.toHexString(it.hashCode()), it) }.add(nanos)
    }

    fun clear() = stats.clear()

    class QueryStat(val sqlUid: String, val sql: String) {
        private var nanos = 0L

        var count = 0L
            private set

        /** Milliseconds spent in this statement in all. */
        val totalTime: Long
            get() = nanos / NANOS_PER_MILLI

        /** Milliseconds a call on average. */
        val avg: Double
            get() = if (count == 0L) 0.0 else nanos.toDouble() / count / NANOS_PER_MILLI

        @Synchronized
        fun add(callNanos: Long) {
            nanos += callNanos
            count++
        }
    }

    companion object {
        private const val NANOS_PER_MILLI = 1_000_000L
        private val SINGLETON = JdbcProfiler()

        @JvmStatic
        fun getSingleton() = SINGLETON
    }
}
