/*
 * Port that creates a tag from a name, an optional description and an access-control flag.
 */
package io.oblevik.studio.app.tag.out.port

interface CreateTagPort {
    fun handle(event: CreateTagEvent)
}

data class CreateTagEvent(val name: String, val description: String?, val accessControl: Boolean)
