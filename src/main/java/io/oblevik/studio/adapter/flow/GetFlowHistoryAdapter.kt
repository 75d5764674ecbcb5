/*
 * Builds the change history of one flow. It loads the flow by code and profile, fetches the
 * history entries for that flow's code from HistoryServiceWrapper, and maps each entry to a
 * GetFlowHistoryResult. Status and operation go through their converters, the timestamp becomes a
 * LocalDateTime, and a combined region/version string is split into a RegionHeader.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.studio.adapter.common.converters.OperationConverter
import io.oblevik.studio.adapter.common.converters.StatusConverter
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.region.RegionHeader

class GetFlowHistoryAdapter (
    private val historyServiceWrapper: HistoryServiceWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetFlowHistoryPort {
    override fun handle(event: GetFlowHistoryEvent): List<GetFlowHistoryResult> {
        // The flow is loaded first because both its code, used for the history query, and its id,
        // used to flag entries, come from it.
        val flow = perspectiveProviderWrapper.getFlowOrThrow(event.code, event.profileCode)
        return historyServiceWrapper.getFlowHistory(flow.code).map {
            mapToResult(it, flow)
        }
    }

    /**
     * The flow flag is true only for entries whose elementId equals the loaded flow's id.
     */
    private fun mapToResult(
        dto: WorkSessionElementHistoryDto,
        flow: FunctionDto
    )  = GetFlowHistoryResult(
        id = dto.id,
        user = dto.author,
        status = StatusConverter.from(dto.status),
        time = dto.`when`.toLocalDateTime(),
        operation = OperationConverter.from(dto.operation),
        message = dto.message,
        elementId = dto.elementId,
        regionHeader = dto.regionAndVersionNumber?.let {
            // Splits on the first slash: "EU/3" gives code "EU" and version "3", and "a/b/c" gives
            // "a" and "b/c". With no slash, both Kotlin calls return the whole string, so "EU"
            // gives "EU" for both fields.
            RegionHeader(
                code = it.substringBefore(REGION_VERSION_DELIMITER),
                versionNumber = it.substringAfter(REGION_VERSION_DELIMITER)
            )
        },
        flow = dto.elementId == flow.id,
        profileCode = dto.profileCode
    )

    companion object {
        private const val REGION_VERSION_DELIMITER = "/"
    }

}
