/*
 * Fetches a single flow by the event's id through FlowManagerWrapper and maps it to a domain Flow
 * with the same FlowDtoMapper used by the other flow adapters.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.domain.flow.Flow

class GetHistoricalFlowAdapter (
    private val flowManagerWrapper: FlowManagerWrapper
) : GetHistoricalFlowPort {
    override fun handle(event: GetHistoricalFlowEvent): Flow {
        return FlowDtoMapper.mapToDomain(flowManagerWrapper.getOrThrow(event.id))
    }
}
