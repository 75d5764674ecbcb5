/*
 * Lists functions for an optional profile and returns them as StudioFunctions. The event's filters
 * are translated with FunctionFilterMapper and its pageable is passed straight through, so paging
 * is decided by the caller. A null profile code becomes a null Profile.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.domain.function.StudioFunction

class GetFunctionListingAdapter(private val mpServiceWrapper: MpServiceWrapper) : GetFunctionListingPort {

    override fun handle(event: GetFunctionListingEvent): List<StudioFunction> {
        return mpServiceWrapper.findFunctions(
            event.profileCode?.let { Profile(it) },
            FunctionFilterMapper.map(event.filters),
            event.pageable
        ).map(FunctionFactory::create)
    }
}
