/*
 * Clears a profile's context by handing the event's profile code to the definition service
 * wrapper; the class is open, so subclasses may override handle.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.app.context.out.port.ClearContextEvent
import io.oblevik.studio.app.context.out.port.ClearContextPort

open class ClearContextAdapter(private val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper) :
    ClearContextPort {

    override fun handle(event: ClearContextEvent) {
        contextTypesDefinitionServiceWrapper.deleteAllExceptRoot(event.profileCode)
    }
}
