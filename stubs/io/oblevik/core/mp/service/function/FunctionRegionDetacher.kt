// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function

import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.util.ProcessProgressListener
import org.springframework.stereotype.Service

@Service
class FunctionRegionDetacher(private val functionManager: FunctionManager, private val flowManager: FlowManager) {

    /** Detaches functions and flows alike (a flow is a function of type flow), each from where it is kept. */
    fun detachRegion(functionIds: List<Int>, listener: ProcessProgressListener?) =
        functionIds.forEach { id -> (if (flowManager.byId(id) != null) flowManager else functionManager).detachFromRegion(id) }
}
