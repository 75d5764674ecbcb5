/*
 * Reads a decision-table parameter and turns its external-source settings into an ExternalSource
 * domain value. handle picks one of two lookups by the event's head flag: the head path goes
 * through the perspective provider and the other through the parameter manager. Either
 * ParameterDto then passes through the same mapping extension.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.domain.decisiontables.ExternalSource

class GetExternalSourceAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetExternalSourcePort {

    override fun handle(event: GetExternalSourceEvent): ExternalSource {
        return (if(event.head) getDecisionTableHead(event) else getDecisionTable(event)).mapExternalSource()
    }

    private fun getDecisionTable(event: GetExternalSourceEvent): ParameterDto {
        return parameterManagerWrapper.getParameterOrThrow(event.code, event.profileCode)
    }

    fun getDecisionTableHead(event: GetExternalSourceEvent): ParameterDto {

        val regionCode = event.regionCode
        val versionNumber = event.versionNumber
        val profileCode = event.profileCode


        // The versioned head lookup runs only when region code, version number and profile code
        // are all non-null. If any one of them is null, it falls back to the lookup by code and
        // profile code alone.
        return if(regionCode != null && versionNumber != null && profileCode != null) {
            perspectiveProviderWrapper.getHeadParameterForVersionOrThrow(
                event.code,
                regionCode,
                versionNumber,
                profileCode
            )
        } else {
            perspectiveProviderWrapper.getHeadParameterOrThrow(
                event.code,
                event.profileCode
            )
        }
    }

    private fun ParameterDto.mapExternalSource(): ExternalSource {
        val externalInMemQuery = externalInMemQuery
        val externalNonMemQuery = externalNonMemQuery
        // A null data source or refresh period becomes an empty string, while both queries and the
        // refresh flag pass through as read.
        val externalDataSource = externalDataSource ?: ""
        val autoRefresh = isAutoRefresh
        val autoRefreshPeriod = autoRefreshPeriod ?: ""

        return ExternalSource(
            externalInMemQuery = externalInMemQuery,
            externalNonMemQuery = externalNonMemQuery,
            externalDataSource = externalDataSource,
            autoRefresh = autoRefresh,
            autoRefreshPeriod = autoRefreshPeriod
        )
    }
}
