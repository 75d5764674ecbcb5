/*
 * Forwards rebase calls for a work session to the core RebaseService. The RebaseStatus that
 * findElementsToRebase returns is the input rebaseElements takes, and progress goes to an optional
 * listener.
 */
package io.oblevik.studio.adapter.core.worksession

import io.oblevik.core.mp.api.dto.worksession.RebaseStatus
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.rebase.RebaseService

class RebaseServiceWrapper(
    private val rebaseService: RebaseService
) {

    fun findElementsToRebase(sessionId: Int, listener: ProcessProgressListener?): RebaseStatus? {
        return rebaseService.findElementsToRebase(sessionId, listener)
    }

    fun rebaseElements(toRebase: RebaseStatus?) {
        return rebaseService.rebaseElements(toRebase)
    }
}
