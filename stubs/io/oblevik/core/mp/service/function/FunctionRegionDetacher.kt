// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function

import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.util.ProcessProgressListener
import org.springframework.stereotype.Service

@Service
class FunctionRegionDetacher(private val functionManager: FunctionManager) {

    fun detachRegion(functionIds: List<Int>, listener: ProcessProgressListener?) = functionIds.forEach { functionManager.detachFromRegion(it) }
}
