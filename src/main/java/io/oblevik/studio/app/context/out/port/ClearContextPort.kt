/*
 * Port that clears the context of one profile and returns nothing.
 */
package io.oblevik.studio.app.context.out.port

interface ClearContextPort {
    fun handle(event: ClearContextEvent)
}

data class ClearContextEvent(val profileCode: String)
