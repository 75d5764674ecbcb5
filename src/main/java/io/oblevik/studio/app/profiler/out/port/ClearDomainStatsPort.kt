/*
 * Port that takes an event with no data and answers ClearDomainStatsResult, whose only value is
 * SUCCESS.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult

interface ClearDomainStatsPort {
    fun handle(event: ClearDomainStatsEvent): ClearDomainStatsResult
}

object ClearDomainStatsEvent
