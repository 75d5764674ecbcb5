/*
 * Resolves a flow for a GetFlowEvent through PerspectiveProviderWrapper and maps the returned
 * FunctionDto to a domain Flow with FlowDtoMapper. When event.head is set it requests the head
 * flow; otherwise it looks the flow up by code and profile.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.domain.flow.Flow

class GetFlowAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetFlowPort {
    override fun handle(event: GetFlowEvent): Flow {
        val dto = if(event.head) {
            getFlowHead(event)
        } else {
            getFlow(event)
        }
        return FlowDtoMapper.mapToDomain(dto)
    }

    private fun getFlow(event: GetFlowEvent) =
        perspectiveProviderWrapper.getFlowOrThrow(event.code, event.profileCode)

    fun getFlowHead(event: GetFlowEvent): FunctionDto {
        // The version-specific head lookup runs only when region, version and profile are all
        // non-null; if any one is missing, a region or version that was supplied is ignored and
        // the lookup uses only code and profile.
        return if (event.regionCode != null && event.versionNumber != null && event.profileCode != null) {
            perspectiveProviderWrapper.getHeadFlowForVersionOrThrow(
                event.code,
                requireNotNull(event.regionCode),
                requireNotNull(event.versionNumber),
                requireNotNull(event.profileCode)
            )
        } else {
            perspectiveProviderWrapper.getHeadFlowOrThrow(event.code, event.profileCode)
        }
    }
}
