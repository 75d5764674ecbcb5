/*
 * Converts the domain profiler wrapper's cache state into one statistics result per cached item.
 * Each result carries its key as the code, plus the count and timing figures.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.profiler.DomainProfilerWrapper
import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsEvent
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsPort

class GetDomainStatsAdapter(
    private val domainProfilerWrapper: DomainProfilerWrapper
) : GetDomainStatsPort {
    override fun handle(event: GetDomainStatsEvent): List<GetDomainStatsResult> =
        domainProfilerWrapper.cacheState.map {
            // The fields are copied one to one, and avgTime is taken from the source record rather
            // than computed here.
            GetDomainStatsResult(
                code = it.key,
                count = it.count,
                totalTime = it.totalTime,
                minTime = it.minTime,
                maxTime = it.maxTime,
                avgTime = it.avgTime
            )
        }
}
