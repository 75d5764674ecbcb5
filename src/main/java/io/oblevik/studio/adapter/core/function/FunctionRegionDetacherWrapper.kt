/*
 * Runs the core region detacher over a list of function ids.
 */
package io.oblevik.studio.adapter.core.function

import io.oblevik.core.mp.service.function.FunctionRegionDetacher
import io.oblevik.core.mp.service.util.FakeProcessProgressListener

class FunctionRegionDetacherWrapper(
    private val functionRegionDetacher: FunctionRegionDetacher
) {

    /**
     * A fresh FakeProcessProgressListener is built for each call to fill the detacher's listener
     * argument, and the detacher's result is returned unchanged.
     */
    fun detachRegion(functionsIds: List<Int>) = functionRegionDetacher
        .detachRegion(functionsIds, FakeProcessProgressListener())
}
