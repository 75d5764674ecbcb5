/*
 * Loads one historical version of a decision-table parameter by numeric id and copies its
 * external-source fields into an ExternalSource. handle resolves the history element first and
 * fails if it is absent, then applies the same null handling as the current-version adapter.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.exception.HistoricalDecisionTableNotFoundException
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.domain.decisiontables.ExternalSource

class GetHistoricalExternalSourceAdapter(
    private val mpServiceWrapper: MpServiceWrapper,
) : GetHistoricalExternalSourcePort {

    override fun handle(event: GetHistoricalExternalSourceEvent): ExternalSource {
        val parameter = findParameterHistoryElementOrThrow(event.id)

        val externalInMemQuery = parameter.externalInMemQuery
        val externalNonMemQuery = parameter.externalNonMemQuery
        // A missing data source or refresh period is stored as an empty string; the queries and
        // the refresh flag are passed on unchanged.
        val externalDataSource = parameter.externalDataSource ?: ""
        val autoRefresh = parameter.isAutoRefresh
        val autoRefreshPeriod = parameter.autoRefreshPeriod ?: ""

        return ExternalSource(
            externalInMemQuery = externalInMemQuery,
            externalNonMemQuery = externalNonMemQuery,
            externalDataSource = externalDataSource,
            autoRefresh = autoRefresh,
            autoRefreshPeriod = autoRefreshPeriod
        )
    }

    private fun findParameterHistoryElementOrThrow(id: Int): ParameterDto {
        // A null lookup result becomes HistoricalDecisionTableNotFoundException carrying the
        // requested id.
        return mpServiceWrapper.findParameterHistoryElement(id) ?:
        throw HistoricalDecisionTableNotFoundException(id)
    }
}
