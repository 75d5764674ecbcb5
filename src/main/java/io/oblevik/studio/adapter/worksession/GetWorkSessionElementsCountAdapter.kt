/*
 * Counts the elements in a work session by id and returns the number in the port's result.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountResult
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

class GetWorkSessionElementsCountAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionElementsCountPort {

    override fun handle(event: GetWorkSessionElementsCountEvent): GetWorkSessionElementsCountResult {
        return GetWorkSessionElementsCountResult(
            elementCount = workSessionServiceWrapper.countWorkSessionElements(id = WorkSessionId(event.id))
        )
    }
}
