/*
 * Wraps the wrapper's profile lookup for one work session in the port's result type.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsResult

internal class GetProfilesOfWorkSessionElementsAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetProfilesOfWorkSessionElementsPort {

    override fun handle(event: GetProfilesOfWorkSessionElementsEvent): GetProfilesOfWorkSessionElementsResult {
        // Passes the session id straight to findProfilesForSession. Unlike the element-page
        // adapter, this one makes no existence check first.
        return GetProfilesOfWorkSessionElementsResult(
            profiles = workSessionServiceWrapper.findProfilesForSession(event.id)
        )
    }
}
