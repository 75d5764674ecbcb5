/*
 * Creates or updates a flow by mapping the domain flow to a DTO, stamping it with the profile code
 * and tags, and handing it to the flow manager.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.tag.TagService
import io.oblevik.studio.app.flow.out.port.CreateFlowEvent
import io.oblevik.studio.app.flow.out.port.CreateFlowPort

class CreateFlowAdapter(
    private val flowManagerWrapper: FlowManagerWrapper,
    private val tagService: TagService,
) : CreateFlowPort {

    override fun handle(event: CreateFlowEvent) {
        val flowDto = FlowDtoMapper.mapToDto(event.flow)
        flowDto.profileCode = event.profileCode
        // Profile code and tags are written onto the DTO before createOrUpdate receives it.
        tagService.setTags(flowDto, event.flow.tags)
        flowManagerWrapper.createOrUpdate(flowDto, event.profileCode)
    }
}
