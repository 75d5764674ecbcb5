// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.core.mp.api.dto.worksession.CohesionConflictElement
import io.oblevik.core.mp.api.dto.worksession.WorkSessionChangedElementDto

/** Goes on with (true) or drops (false) a process that waited for a decision. */
fun interface ProcessHandler {
    fun handleProcess(proceed: Boolean)
}

/** Decides, from what changed in the head since the session changed it, whether a publish goes on. */
interface ChangedElementController {
    fun setHandler(handler: ProcessHandler?)

    fun needDetails(): Boolean

    fun makeDecisionIfShouldBeProcess(
        changedElements: MutableCollection<WorkSessionChangedElementDto>?,
        toRebaseElements: MutableCollection<WorkSessionChangedElementDto>?,
        cohesionConflictElements: MutableCollection<CohesionConflictElement>?
    )
}
