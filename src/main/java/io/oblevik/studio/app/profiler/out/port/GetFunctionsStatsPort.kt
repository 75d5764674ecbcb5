/*
 * Port answering function invoke and load statistics for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.FunctionsStatsResult

interface GetFunctionsStatsPort {
    fun handle(event: GetFunctionsStatsEvent): FunctionsStatsResult
}

object GetFunctionsStatsEvent
