/*
 * Port listing context type attributes; unlike the other context requests, its profile code may be
 * null.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextTypeAttribute

interface GetContextTypeAttributeListPort {
    fun handle(event: GetContextAttributeListEvent): List<ContextTypeAttribute>
}

data class GetContextAttributeListEvent(val profileCode: String?)
