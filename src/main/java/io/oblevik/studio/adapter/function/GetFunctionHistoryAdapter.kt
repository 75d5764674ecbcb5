/*
 * Reads a function's history records from the history service and maps each one to a
 * StudioFunctionHistoryEvent. The function is resolved first through the perspective provider, so
 * its id and code are known before the history is requested by code. Along the way, status and
 * operation are converted and the timestamp becomes a LocalDateTime. Any region and version string
 * becomes a RegionHeader, and the before and after states become FunctionHistoryState values.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.studio.adapter.common.converters.OperationConverter
import io.oblevik.studio.adapter.common.converters.StatusConverter
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.function.FunctionHistoryState
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent
import io.oblevik.studio.domain.region.RegionHeader

class GetFunctionHistoryAdapter(
    private val historyServiceWrapper: HistoryServiceWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetFunctionHistoryPort {

    companion object {
        private const val REGION_VERSION_DELIMITER = "/"
    }

    override fun handle(event: GetFunctionHistoryEvent): List<StudioFunctionHistoryEvent> {
        val function = perspectiveProviderWrapper.getFunctionOrThrow(event.code, event.profileCode)
        // This marks a record as the function's own event when the record's elementId equals the
        // resolved function's id.
        val isFunctionEvent = { e: WorkSessionElementHistoryDto -> e.elementId == function.id }
        return historyServiceWrapper.getFunctionHistory(function.code).map {
            // The region and version string is split on the delimiter, so "EU/3" gives
            // RegionHeader("EU", "3"), and a null string gives a null header. Output keeps the
            // order of the records returned by the history service.
            StudioFunctionHistoryEvent(
                it.id,
                it.author,
                StatusConverter.from(it.status),
                it.`when`.toLocalDateTime(),
                OperationConverter.from(it.operation),
                it.message,
                it.elementId,
                it.regionAndVersionNumber?.split(REGION_VERSION_DELIMITER)
                    ?.let { header -> RegionHeader(header[0], header[1]) },
                isFunctionEvent(it),
                this.convert(it.beforeState),
                this.convert(it.afterState),
                it.profileCode
            )
        }
    }

    /**
     * Returns null for a null state. Otherwise it copies the element code, region code, version
     * number and uid into the domain state.
     */
    fun convert(state: WorkSessionElementHistoryDto.State?): FunctionHistoryState? {
        return state?.let {
            FunctionHistoryState(
                it.elementCode,
                it.regionCode,
                it.versionNumber,
                it.uid
            )
        }
    }
}
