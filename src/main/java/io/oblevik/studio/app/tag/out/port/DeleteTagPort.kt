/*
 * Port that deletes a tag by name, with an optional profile code.
 */
package io.oblevik.studio.app.tag.out.port

interface DeleteTagPort {
    fun handle(event: DeleteTagEvent)
}

data class DeleteTagEvent(val name: String, val profileCode: String?)
