/*
 * Resets domain profiling statistics by clearing the domain profiler wrapper's cache state, then
 * reports success.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.DomainProfilerWrapper
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsPort

class ClearDomainStatsAdapter(
    private val domainProfilerWrapper: DomainProfilerWrapper
) : ClearDomainStatsPort {
    override fun handle(event: ClearDomainStatsEvent): ClearDomainStatsResult {
        // This is the same wrapper type whose cacheState GetDomainStatsAdapter reads, so a clear
        // here resets what that adapter reports.
        domainProfilerWrapper.clearCacheState()
        return ClearDomainStatsResult.SUCCESS
    }
}
