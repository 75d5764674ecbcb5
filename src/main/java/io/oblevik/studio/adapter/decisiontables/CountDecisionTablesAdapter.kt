/*
 * Counts decision tables. It maps the event's filters to a parameter filter, then asks the wrapped
 * service for the count, scoped to a profile when the event names one.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.mapper.DecisionTableFilterMapper
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort

class CountDecisionTablesAdapter(private val mpServiceWrapper: MpServiceWrapper) : CountDecisionTablesPort {

    override fun handle(event: CountDecisionTablesEvent): Int {
        val filter = DecisionTableFilterMapper.map(event.filters)
        // With no profile code, null is passed in place of a Profile, and the returned count is
        // converted with toInt().
        return mpServiceWrapper.countParameters(filter, event.profileCode?.let { Profile(it) }).toInt()
    }
}
