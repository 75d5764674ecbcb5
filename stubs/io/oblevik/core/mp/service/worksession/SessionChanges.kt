// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Component

/** A service of the engine that keeps versioned elements. */
interface ElementStore {
    val versions: ElementVersions<*>
}

/** Compares a session's changes with the head: which of its elements were changed there after the session changed them. */
@Component
class SessionChanges(private val workSessionService: WorkSessionService, private val stores: List<ElementStore>) {

    /** A change of the session rebased onto the head at the given change id. */
    private val rebasedAt = ConcurrentHashMap<Int, Int>()

    /** Pairs of the session's change and the newest later head change of the same element. */
    fun changedInHead(sessionId: Int): List<Pair<WorkSessionElement, WorkSessionElement>> {
        val own = workSessionService.getElementsForWorkSession(sessionId).groupBy { it.elementType to it.elementCode.lowercase() }
        return own.values.mapNotNull { changes ->
            val first = changes.first()
            val since = maxOf(first.id, changes.maxOf { rebasedAt[it.id] ?: 0 })
            workSessionService.changesOf(first.elementType, first.elementCode)
                .lastOrNull { it.sessionId != sessionId && it.id > since && workSessionService.isVisible(it, headOnly = true) }
                ?.let { changes.last() to it }
        }
    }

    fun moveOntoHead(changes: List<WorkSessionElement>) {
        val top = workSessionService.allChanges().maxOfOrNull { it.id } ?: 0
        val all = changes.flatMap { c -> workSessionService.getElementsForWorkSession(c.sessionId).filter { it.elementType == c.elementType && it.elementCode == c.elementCode } }
        all.forEach { rebasedAt[it.id] = top }
        stores.forEach { it.versions.touch(all) }
    }

    fun isOpen(sessionId: Int) = workSessionService[sessionId]?.status == WorkSessionStatus.OPEN
}
