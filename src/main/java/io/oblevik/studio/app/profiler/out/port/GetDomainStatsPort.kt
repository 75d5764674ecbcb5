/*
 * Port answering a list of domain statistics per code for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult

interface GetDomainStatsPort {
    fun handle(event: GetDomainStatsEvent): List<GetDomainStatsResult>
}

object GetDomainStatsEvent
