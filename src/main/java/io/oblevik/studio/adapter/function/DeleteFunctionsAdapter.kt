/*
 * Deletes each function code in the event one call at a time through FunctionManagerWrapper, all
 * under the same profile code. An empty list makes no calls.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.app.function.out.port.DeleteFunctionsEvent
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort

class DeleteFunctionsAdapter(private val functionManagerWrapper: FunctionManagerWrapper) : DeleteFunctionsPort {

    override fun handle(event: DeleteFunctionsEvent) {
        event.codes.forEach { functionManagerWrapper.deleteFunction(it, event.profileCode) }
    }
}
