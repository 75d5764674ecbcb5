/*
 * Port that takes a profile code and answers nothing.
 */
package io.oblevik.studio.app.profile.out.port

interface DeleteProfilePort {
    fun handle(event: DeleteProfileEvent)
}

data class DeleteProfileEvent(val profileCode: String)
