/*
 * Port that finds the owners of open work sessions containing an element, given by name, type and
 * an optional region version id.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.WorkSessionOwner

interface GetOpenWorkSessionsContainingElementPort {
    fun handle(event: GetOpenWorkSessionsContainingElementEvent): List<WorkSessionOwner>
}

data class GetOpenWorkSessionsContainingElementEvent(val name: String, val type: ElementType, val regionVersionId: Int?)
