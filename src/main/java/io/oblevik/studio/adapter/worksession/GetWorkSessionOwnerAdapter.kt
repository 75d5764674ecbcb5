/*
 * Looks up the owner name of a work session by id.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort

class GetWorkSessionOwnerAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionOwnerPort {

    override fun handle(event: GetWorkSessionOwnerEvent): String {
        // A null owner is treated as a missing session and raises WorkSessionNotFoundException
        // with the id's raw value.
        return workSessionServiceWrapper.getOwner(event.id)
            ?: throw WorkSessionNotFoundException(event.id.value)
    }
}
