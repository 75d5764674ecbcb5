/*
 * Clears the prepared decision tables cache through the parameter service wrapper, then reports
 * success to the port's caller.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.studio.adapter.core.decisiontables.ParamServiceWrapper
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCacheEvent
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCachePort

class ClearPreparedDecisionTablesCacheAdapter(
    private val preparedParamServiceWrapper: ParamServiceWrapper
) : ClearPreparedDecisionTablesCachePort {
    override fun handle(event: ClearPreparedDecisionTablesCacheEvent): ClearPreparedDecisionTablesCacheResult {
        // An exception from the wrapper propagates unchanged, so SUCCESS means the invalidation
        // call completed.
        preparedParamServiceWrapper.invalidatePreparedDecisionTablesCache()
        return ClearPreparedDecisionTablesCacheResult.SUCCESS
    }
}
