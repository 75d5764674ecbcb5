/*
 * Counts flows matching the event's filters by mapping them to a function filter and passing an
 * optional profile to the service.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.CountFlowsPort

class CountFlowsAdapter(
    private val mpServiceWrapper: MpServiceWrapper
) : CountFlowsPort {

    override fun handle(event: CountFlowsEvent): Int {
        val filter = FlowFilterMapper.map(event.filters)
        // With no profile code, a null profile is passed on.
        val profile = event.profileCode?.let { Profile(it) }
        return mpServiceWrapper.countFlows(filter, profile)
    }
}
