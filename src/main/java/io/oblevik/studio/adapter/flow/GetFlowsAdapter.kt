/*
 * Lists flows: the event's filters are mapped with FlowFilterMapper, the optional profile code is
 * wrapped in a Profile, MpServiceWrapper is queried with the event's pageable, and each result is
 * mapped to a domain Flow.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.domain.flow.Flow

class GetFlowsAdapter (
    private val mpServiceWrapper: MpServiceWrapper
) : GetFlowsPort {

    override fun handle(event: GetFlowsEvent): List<Flow> {
        val filter = FlowFilterMapper.map(event.filters)
        // A null profile code is passed on as a null profile rather than as an empty one.
        val profile = event.profileCode?.let { Profile(it) }
        val flows = mpServiceWrapper.findFlows(filter, profile, event.pageable)
        return flows.map { FlowDtoMapper.mapToDomain(it) }
    }
}
