/*
 * Port asking whether the context type with the given id is used.
 */
package io.oblevik.studio.app.context.out.port

interface CheckContextTypeIsUsedPort {
    fun handle(event: CheckContextTypeIsUsedEvent): Boolean
}

data class CheckContextTypeIsUsedEvent(val id: Int)
