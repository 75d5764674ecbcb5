/*
 * Answers the removal service's callbacks without asking anyone: every decision or remove request
 * proceeds with true through the handler set earlier, and an interruption reason becomes an
 * exception.
 */
package io.oblevik.studio.adapter.core.region

import io.oblevik.core.mp.service.region.RegionVersionRemovingController
import io.oblevik.core.mp.service.region.RegionVersionStatistics
import io.oblevik.core.mp.service.util.FakeProcessProgressListener
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.mp.service.worksession.ProcessHandler
import io.oblevik.studio.adapter.region.exception.CannotDeleteVersionException

class RegionVersionRemovingControllerWrapper : RegionVersionRemovingController {
    private var handler: ProcessHandler? = null
    private val progressListener: ProcessProgressListener = FakeProcessProgressListener()

    override fun getProgressListener(): ProcessProgressListener {
        return progressListener
    }

    override fun setProcessHandler(handler: ProcessHandler?) {
        this.handler = handler
    }

    override fun processRemove() {
        // setProcessHandler must run first; with no handler requireNotNull throws
        // IllegalArgumentException, here and in makeDecision.
        requireNotNull(handler).handleProcess(true)
    }

    override fun interruptionReason(reason: String?) {
        // A null reason becomes the text "null" through toString.
        throw CannotDeleteVersionException(reason.toString())
    }

    override fun makeDecision(statistics: MutableList<RegionVersionStatistics?>?) {
        // The statistics are never read.
        requireNotNull(handler).handleProcess(true)
    }
}
