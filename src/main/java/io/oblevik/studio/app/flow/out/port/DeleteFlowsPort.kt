/*
 * Deletes the flows with the listed codes from a profile.
 */
package io.oblevik.studio.app.flow.out.port

interface DeleteFlowsPort {
    fun handle(event: DeleteFlowsEvent)
}

data class DeleteFlowsEvent(val codes: List<String>, val profileCode: String?)
