/*
 * Port that updates a context type within a profile; the event's new type name is optional.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextType

interface UpdateContextTypePort {
    fun handle(event: UpdateContextTypeEvent)
}

data class UpdateContextTypeEvent(val profileCode: String, val contextType: ContextType, val newTypeName: String?)
