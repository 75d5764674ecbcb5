/*
 * Port that adds a context type to the given profile's context and returns nothing.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextType

interface CreateContextTypePort {
    fun handle(event: CreateContextTypeEvent)
}

data class CreateContextTypeEvent(val profileCode: String, val contextType: ContextType)
