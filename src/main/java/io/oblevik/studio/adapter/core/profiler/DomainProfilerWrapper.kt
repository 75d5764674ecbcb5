/*
 * Reads and resets the entries of the profiler registered under "domainCache" in ProfilerManager.
 */
package io.oblevik.studio.adapter.core.profiler

import io.oblevik.common.profiler.Profiler
import io.oblevik.common.profiler.ProfilerManager

class DomainProfilerWrapper {

    companion object {
        const val DOMAIN_CACHE_NAME = "domainCache"
    }

    /**
     * Fetches the profiler's entries again on every read, so nothing is cached in this wrapper.
     */
    val cacheState: Collection<Profiler.Entry>
        get() = ProfilerManager.getProfiler(DOMAIN_CACHE_NAME).entries

    /**
     * Clears by name through ProfilerManager.
     */
    fun clearCacheState() {
        ProfilerManager.clear(DOMAIN_CACHE_NAME)
    }
}
