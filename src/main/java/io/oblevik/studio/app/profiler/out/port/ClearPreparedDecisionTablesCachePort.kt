/*
 * Port that takes an event with no data and answers ClearPreparedDecisionTablesCacheResult, an
 * enum whose only value is SUCCESS.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult

interface ClearPreparedDecisionTablesCachePort {
    fun handle(event: ClearPreparedDecisionTablesCacheEvent): ClearPreparedDecisionTablesCacheResult
}

object ClearPreparedDecisionTablesCacheEvent
