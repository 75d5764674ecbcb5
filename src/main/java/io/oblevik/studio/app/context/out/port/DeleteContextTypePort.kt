/*
 * Port removing a context type, named by its type name, from a profile.
 */
package io.oblevik.studio.app.context.out.port

interface DeleteContextTypePort {
    fun handle(event: DeleteContextTypeEvent)
}

data class DeleteContextTypeEvent(val profileCode: String, val typeName: String)
