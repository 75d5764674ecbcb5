/*
 * Hands a new flow to the adapter that stores it in a profile.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

interface CreateFlowPort {
    fun handle(event: CreateFlowEvent)
}

data class CreateFlowEvent(val flow: Flow, val profileCode: String?)
