/*
 * Counts functions by mapping the event's filters with FunctionFilterMapper and passing them to
 * MpServiceWrapper. A null profile code stays null rather than being wrapped in a Profile.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.function.out.port.CountFunctionsEvent
import io.oblevik.studio.app.function.out.port.CountFunctionsPort

class CountFunctionsAdapter(private val mpServiceWrapper: MpServiceWrapper) : CountFunctionsPort {

    override fun handle(event: CountFunctionsEvent): Int =
        mpServiceWrapper.countFunctions(FunctionFilterMapper.map(event.filters), event.profileCode?.let { Profile(it) })
}
