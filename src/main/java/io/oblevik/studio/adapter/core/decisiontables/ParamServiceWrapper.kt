/*
 * Exposes the ParamService instance id and its runtime prepared-parameter cache, for listing cache
 * entries and for invalidating them.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.mp.smartparam.proxy.ParamService
import io.oblevik.runtime.engine.core.prepared.CacheEntry
import io.oblevik.runtime.engine.core.prepared.PreparedParameter

class ParamServiceWrapper(private val paramService: ParamService) {
    /**
     * Fetches runtimeConfiguration().paramCache anew on each call instead of keeping a reference,
     * as invalidatePreparedDecisionTablesCache does too.
     */
    fun listPreparedDecisionTablesCacheState(): List<CacheEntry<PreparedParameter>> {
        return paramService.runtimeConfiguration().paramCache.list()
    }

    fun invalidatePreparedDecisionTablesCache() {
        paramService.runtimeConfiguration().paramCache.invalidate()
    }
    fun getInstanceId(): String {
        return paramService.instanceId
    }
}
