/*
 * Updates a flow that must already exist in the given profile. The flow is mapped to a DTO,
 * stamped with the event's profile, given its tags, and then saved through createOrUpdate.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException

class UpdateFlowAdapter(
    private val flowManagerWrapper: FlowManagerWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val tagService: TagService
) : UpdateFlowPort {

    override fun handle(event: UpdateFlowEvent) {
        // Validation comes first, so a flow that is missing from the profile throws
        // FlowNotFoundStudioException before any mapping or write.
        validate(event)

        val flowDto = FlowDtoMapper.mapToDto(event.flow)
        // The event's profile code overrides whatever the mapper set on the DTO.
        flowDto.profileCode = event.profileCode

        tagService.setTags(flowDto, event.flow.tags)

        flowManagerWrapper.createOrUpdate(flowDto, event.profileCode)
    }

    private fun validate(event: UpdateFlowEvent) {
        // The lookup is scoped to both the flow code and the profile.
        if (!perspectiveProviderWrapper.isFlowExists(event.flow.code, event.profileCode))
        {
            throw FlowNotFoundStudioException(event.flow.code)
        }
    }
}
