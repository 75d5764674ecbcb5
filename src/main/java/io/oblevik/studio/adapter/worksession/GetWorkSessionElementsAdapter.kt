/*
 * Pages through the elements of one work session, with optional type and code filters. handle
 * first makes sure the session exists, then queries its elements using the converted filter and
 * the caller's pageable. It packs the total count and the mapped page content into the result.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.dao.FindWorkSessionElementsByFilter
import io.oblevik.studio.adapter.common.converters.ElementTypeConverter
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsResult

internal class GetWorkSessionElementsAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionElementsPort {

    override fun handle(event: GetWorkSessionElementsEvent): GetWorkSessionElementsResult {
        // The session is fetched only to check that it exists. Its value is not used afterwards.
        val foundWorkSession = workSessionServiceWrapper.getWorkSession(event.sessionId)

        if (foundWorkSession == null) {
            // Failing here means an unknown id raises an exception instead of returning an empty
            // page.
            throw WorkSessionNotFoundException(event.sessionId.value)
        }

        return workSessionServiceWrapper.getWorkSessionElements(
            id = event.sessionId,
            filter = event.filters.toFilter(),
            pageable = event.pageable
        ).let {
            // totalElements and content come from the returned page. Each element is mapped
            // through WorkSessionElementMapper.
            GetWorkSessionElementsResult(
                totalElementsCount = it.totalElements,
                data = it.content.map { element ->
                    WorkSessionElementMapper.mapWorkSessionElement(element)
                }
            )
        }
    }

    /**
     * A null type stays null, which leaves that filter unset. The event's code is used as the name
     * pattern unchanged.
     */
    private fun GetWorkSessionElementsEvent.Filters.toFilter() =
        FindWorkSessionElementsByFilter(
            type = type?.run { ElementTypeConverter.to(this) },
            namePattern = code
        )
}
