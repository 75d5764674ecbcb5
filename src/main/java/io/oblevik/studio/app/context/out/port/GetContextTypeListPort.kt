/*
 * Port that lists the context types defined for one profile.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextType

interface GetContextTypeListPort {
    fun handle(event: GetContextTypeListEvent): List<ContextType>
}

data class GetContextTypeListEvent(val profileCode: String)
