/*
 * Port that returns the set of profiles of a work session's elements, wrapped in a result object.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.vo.WorkSessionId

interface GetProfilesOfWorkSessionElementsPort {
    fun handle(event: GetProfilesOfWorkSessionElementsEvent): GetProfilesOfWorkSessionElementsResult
}

data class GetProfilesOfWorkSessionElementsEvent(val id: WorkSessionId)

data class GetProfilesOfWorkSessionElementsResult(val profiles: Set<String>)
