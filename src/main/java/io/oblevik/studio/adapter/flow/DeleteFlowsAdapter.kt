/*
 * Deletes every flow whose code is listed in the event, with one wrapper call per code under the
 * same profile code.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.app.flow.out.port.DeleteFlowsEvent
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort

class DeleteFlowsAdapter(
    private val flowManagerWrapper: FlowManagerWrapper
) : DeleteFlowsPort {

    override fun handle(event: DeleteFlowsEvent) {
        // An empty code list makes no calls. A throw on one code stops the loop, so later codes
        // stay in place.
        event.codes.forEach { flowManagerWrapper.delete(it, event.profileCode) }
    }
}
