/*
 * Reports the prepared decision table cache: handle lists the entries held by the wrapped
 * parameter service, and buildResult flattens each entry into one result record. The nullable,
 * cacheable and dictionary flags come from the prepared value itself. Identity, levels, counts,
 * external source and timing come from its metadata.
 */
package io.oblevik.studio.adapter.profiler

import io.oblevik.runtime.engine.core.prepared.CacheEntry
import io.oblevik.runtime.engine.core.prepared.PreparedParameter
import io.oblevik.runtime.model.Parameter
import io.oblevik.studio.adapter.core.decisiontables.ParamServiceWrapper
import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStateEvent
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStatePort
import io.oblevik.studio.common.util.date.DateTimeUtils

class GetPreparedDecisionTablesCacheStateAdapter(
    private val preparedParamServiceWrapper: ParamServiceWrapper
) : GetPreparedDecisionTablesCacheStatePort {

    override fun handle(event: GetPreparedDecisionTablesCacheStateEvent): List<GetPreparedDecisionTablesCacheStateResult> {
        return preparedParamServiceWrapper.listPreparedDecisionTablesCacheState().map { buildResult(it) }
    }

    private fun buildResult(entry: CacheEntry<PreparedParameter>): GetPreparedDecisionTablesCacheStateResult {
        // The cast requires the metadata to be a Parameter. Any other value, including null, makes
        // it throw, and that ends the whole listing because map stops at the first failure.
        val dt = entry.value.metadata as Parameter
        return GetPreparedDecisionTablesCacheStateResult(
            key = entry.key,
            id = dt.id,
            lastUpdate = DateTimeUtils.toLocalDateTime(dt.lastUpdate),
            regionVersionId = dt.regionVersionId,
            inputLevels = dt.inputLevels,
            outputLevels = dt.outputLevels,
            nullable  = entry.value.isNullable,
            cacheable = entry.value.isCacheable,
            dictionary = entry.value.isDictionary,
            entriesCount = dt.entriesCount,
            isDistinct = dt.isDistinct,
            externalSource = if (dt.isExternalSource) GetPreparedDecisionTablesCacheStateResult.ExternalSourceResult(
                dataSource = dt.externalDataSource,
                cachedTableName = dt.externalInMemQuery,
                externalTableName = dt.externalNonMemQuery
            ) else null,
            autoRefreshPeriod = dt.autoRefreshPeriod,
            loadedAt = dt.loadedAt?.let { DateTimeUtils.toLocalDateTime(it) }
        )
    }
}
