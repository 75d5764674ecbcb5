/*
 * Stores the changed flow in the given profile.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

interface UpdateFlowPort {
    fun handle(event: UpdateFlowEvent)
}

data class UpdateFlowEvent(val flow: Flow, val profileCode: String?)
