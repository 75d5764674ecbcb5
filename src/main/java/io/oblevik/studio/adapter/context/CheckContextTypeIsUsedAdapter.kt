/*
 * Implements the outbound port that reports whether a context type is in use, leaving the whole
 * decision to the definition service wrapper.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.studio.adapter.core.context.ContextTypesDefinitionServiceWrapper
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedEvent
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort

class CheckContextTypeIsUsedAdapter(private val contextTypesDefinitionServiceWrapper: ContextTypesDefinitionServiceWrapper) :
    CheckContextTypeIsUsedPort {

    override fun handle(event: CheckContextTypeIsUsedEvent): Boolean {
        // Only the event's id is passed on, and the wrapper's attribute check result is returned
        // unchanged.
        return contextTypesDefinitionServiceWrapper.checkTypeIsUsedAsAttribute(event.id)
    }
}
