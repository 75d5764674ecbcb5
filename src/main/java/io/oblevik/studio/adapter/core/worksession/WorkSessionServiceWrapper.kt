/*
 * Adapts the core work-session service and MppFacade for the studio layer. Queries and commands
 * are forwarded, WorkSessionId values are unwrapped to their raw Int ids, and some core failures
 * become studio exceptions. State about the current session, such as the active flag and current
 * id, is read from workSessionService on each call. Removing elements goes through mppFacade
 * instead. Reject and remove rethrow core failures as studio exceptions that carry the session and
 * element ids.
 */
package io.oblevik.studio.adapter.core.worksession

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.dao.FindWorkSessionElementsByFilter
import io.oblevik.core.mp.dao.FindWorkSessionsByFilter
import io.oblevik.core.mp.facade.MppFacade
import io.oblevik.core.mp.facade.exception.RevertSessionElementException
import io.oblevik.core.mp.service.worksession.WorkSessionInvalidStatusException
import io.oblevik.core.mp.service.worksession.WorkSessionLockDto
import io.oblevik.core.mp.service.worksession.WorkSessionService
import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.CoreAdapterException
import io.oblevik.studio.app.exception.RemoveWorkSessionElementFailedStudioException
import io.oblevik.studio.app.exception.WorkSessionElementDoesNotExistStudioException
import io.oblevik.studio.app.exception.WorkSessionRejectFailedStudioException
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable

@OpenForAspect
open class WorkSessionServiceWrapper(
    private val workSessionService: WorkSessionService,
    private val mppFacade: MppFacade
) {

    fun isWorkSessionActive(): Boolean {
        return workSessionService.isActiveSession
    }

    /**
     * The core service's id is read on every access. The value -1 means no session is open, so
     * this throws CoreAdapterException instead of building a WorkSessionId.
     */
    val workSessionId: WorkSessionId
        get() {
            if (workSessionService.workSessionId == WORK_SESSION_NOT_OPEN) {
                throw CoreAdapterException("WorkSessionId is unavailable!", MessageCode.INTERNAL_ERROR)
            }
            return WorkSessionId(workSessionService.workSessionId)
        }

    /**
     * Makes the same call as getActiveWorkSession, with the flag fixed to true. The result is
     * asserted non-null, so a null from the service ends in a NullPointerException.
     */
    fun getWorkSession(): WorkSession {
        return workSessionService.getWorkSession(true)!!
    }

    /**
     * Uses the service's get operator with the raw id and returns its result, which may be null.
     */
    fun getWorkSession(id: WorkSessionId): WorkSession? {
        return workSessionService[id.value]
    }

    fun getOwner(id: WorkSessionId): String? {
        return workSessionService.getOwner(id.value)
    }

    /**
     * Unlike getWorkSession(), the caller chooses the flag and the result stays nullable.
     */
    @SessionBinder(shouldCreateNew = false)
    fun getActiveWorkSession(createSession: Boolean): WorkSession? {
        return workSessionService.getWorkSession(createSession)
    }

    fun getWorkSessionElements(id: WorkSessionId, filter: FindWorkSessionElementsByFilter, pageable: Pageable): Page<WorkSessionElement> {
        return workSessionService.findWorkSessionElementsBy(id.value, filter, pageable)
    }

    fun countWorkSessionElements(id: WorkSessionId): Long {
        return workSessionService.countElementsForWorkSession(id.value)
    }

    fun getWorkSessionListing(filter: FindWorkSessionsByFilter, pageable: Pageable): Page<WorkSession> {
        return workSessionService.findWorkSessionsBy(filter, pageable)
    }

    /**
     * The third argument is always null. Only WorkSessionInvalidStatusException is translated; it
     * carries the id and the core message, or "Unknown error" when the message is null. Any other
     * exception propagates unchanged.
     */
    fun rejectWorkSession(id: Int, description: String?) {
        try {
            workSessionService.rejectWorkSession(id, description, null)
        } catch (e: WorkSessionInvalidStatusException) {
            throw WorkSessionRejectFailedStudioException(id, e.message ?: "Unknown error", e)
        }
    }

    /**
     * Every Throwable goes to the helper below, which always throws, so this returns normally only
     * when the facade call succeeds.
     */
    fun removeElementsFromWorkSession(workSessionElements: List<WorkSessionElement>, profileCode: String?) {
        try {
            mppFacade.revertSessionElements(workSessionElements, profileCode)
        } catch (t: Throwable) {
            removeWorkSessionElementsFailedStudioException(t)
        }
    }

    /**
     * Loads all elements of the session and returns the first whose id matches. If none matches,
     * including when the session is empty, it throws with both ids. Example: elements with ids 3
     * and 7 and a lookup of 7 return the second element.
     */
    fun getWorkSessionElement(workSessionElementId: Int, workSessionId: Int): WorkSessionElement {
        return workSessionService.getElementsForWorkSession(workSessionId)
            .firstOrNull { getWorkSessionElementId(it) == workSessionElementId }
            ?: throw WorkSessionElementDoesNotExistStudioException(workSessionElementId, workSessionId)
    }

    private fun getWorkSessionElementId(workSessionElement: WorkSessionElement): Int {
        return workSessionElement.id
    }

    /**
     * DOMAIN maps to DOMAIN_OBJECT and DECISION_TABLE maps to PARAMETER. The when has no else
     * branch, so a new ElementType value must be handled here for this to compile.
     */
    fun getWorkSessionElement(id: Int, type: ElementType): WorkSessionElement? {
        val mpElementType = when (type) {
            ElementType.FUNCTION -> MpElementType.FUNCTION
            ElementType.DOMAIN -> MpElementType.DOMAIN_OBJECT
            ElementType.DECISION_TABLE -> MpElementType.PARAMETER
            ElementType.FLOW -> TODO()
        }
        return workSessionService.findElement(mpElementType, id)
    }

    fun getOpenSessionWithElementsInVersion(regionVersionId: Int): List<String> {
        return workSessionService.getOpenSessionWithElementsInVersion(regionVersionId)
    }

    /**
     * A null result becomes empty and null entries are dropped. toSet also removes duplicates, so
     * profiles ["A", null, "A"] become {"A"}.
     */
    fun findProfilesForSession(workSessionId: WorkSessionId): Set<String> {
        return workSessionService.findProfilesForSession(workSessionId.value)?.filterNotNull().orEmpty().toSet()
    }

    fun releaseWorkSessionLock(workSessionId: Int) {
        workSessionService.releaseWorkSessionLock(workSessionId)
    }

    fun getAllLocks(): List<WorkSessionLockDto> {
        return workSessionService.findAllLocks()
    }

    /**
     * regionVersionId may be null and is passed to the service as is.
     */
    fun getAllOpenSessionContainingElement(name: String, type: MpElementType, regionVersionId: Int?): List<WorkSession> {
        return workSessionService.getAllOpenWorkSessions(name, type, regionVersionId)
    }

    // Always throws: revert failures are translated, anything else is rethrown as is
    private fun removeWorkSessionElementsFailedStudioException(t: Throwable) {
        when (t) {
            is RevertSessionElementException -> throw RemoveWorkSessionElementFailedStudioException(
                t.elementId, t.sessionId, "Cannot remove work session elements from work session ${t.sessionId}. Caused by: " + t.message, t
            )
            else -> throw t
        }
    }

    private companion object {

        /**
         * The workSessionId getter compares the core service's id to this value to detect that no
         * session is open.
         */
        private const val WORK_SESSION_NOT_OPEN = -1

    }
}
