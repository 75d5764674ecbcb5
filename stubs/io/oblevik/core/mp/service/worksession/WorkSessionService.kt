// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.dao.FindWorkSessionElementsByFilter
import io.oblevik.core.mp.dao.FindWorkSessionsByFilter
import io.oblevik.core.utils.page
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.stereotype.Service

/**
 * The work sessions and every change made to the engine's elements. A change made while a session is bound to the
 * thread ([WorkSessionProvider]) belongs to that session and is seen only there until it is published; a change made
 * with no session bound is published at once (session id [NO_SESSION]).
 */
@Service
class WorkSessionService(private val provider: WorkSessionProvider) {

    private val sessions = ConcurrentHashMap<Int, WorkSession>()
    private val changes = CopyOnWriteArrayList<WorkSessionElement>()
    private val nextChangeId = AtomicInteger()
    private val lockDates = ConcurrentHashMap<Int, Date>()

    /** The session of this thread: the one bound to it, else the current user's open one. */
    private val currentSessionId: Int?
        get() = provider.boundSessionId ?: LoginHelper.getCurrentUserName()?.let { provider.findOpenSession(it) }

    val isActiveSession: Boolean
        get() = currentSessionId != null

    val workSessionId: Int
        get() = currentSessionId ?: NO_SESSION

    /** The session bound to this thread, or null where none is. */
    val boundSessionId: Int?
        get() = provider.boundSessionId

    /** The current session; where there is none, a new one if [create], else null. */
    fun getWorkSession(create: Boolean): WorkSession? {
        val id = currentSessionId ?: if (create) provider.openSession(LoginHelper.currentUserOrSystem()) else return null
        return session(id)
    }

    operator fun get(id: Int): WorkSession? = sessions[id]

    fun getOwner(id: Int): String? = sessions[id]?.userName

    fun findWorkSessionElementsBy(id: Int, filter: FindWorkSessionElementsByFilter, pageable: Pageable): Page<WorkSessionElement> =
        page(getElementsForWorkSession(id).filter { filter.matches(it) }, pageable)

    fun countElementsForWorkSession(id: Int): Long = getElementsForWorkSession(id).size.toLong()

    fun findWorkSessionsBy(filter: FindWorkSessionsByFilter, pageable: Pageable): Page<WorkSession> =
        page(sessions.values.sortedByDescending { it.id }.filter { filter.matches(it) }, pageable)

    fun getElementsForWorkSession(id: Int): List<WorkSessionElement> = sessions[id]?.elements?.toList().orEmpty()

    fun findElement(type: MpElementType, elementId: Int): WorkSessionElement? =
        changes.lastOrNull { it.elementType == type && it.elementId == elementId && it.sessionId != NO_SESSION }

    fun getOpenSessionWithElementsInVersion(regionVersionId: Int): List<String> =
        sessions.values.filter { s -> s.status == WorkSessionStatus.OPEN && s.elements.any { it.regionVersionId == regionVersionId } }
            .map { it.userName }.distinct()

    fun findProfilesForSession(id: Int): Collection<String?>? = getElementsForWorkSession(id).map { it.profileCode }.toSet()

    fun getAllOpenWorkSessions(name: String, type: MpElementType, regionVersionId: Int?): List<WorkSession> =
        sessions.values.filter { s ->
            s.status == WorkSessionStatus.OPEN && s.elements.any {
                it.elementType == type && it.elementCode == name && (regionVersionId == null || it.regionVersionId == regionVersionId)
            }
        }.sortedBy { it.id }

    fun rejectWorkSession(id: Int, description: String?, listener: Any?) {
        close(id, WorkSessionStatus.REJECTED, description)
    }

    /** Locks the session (while it is published); false where it is locked already. */
    fun lock(id: Int): Boolean {
        if (!provider.locked.add(id)) return false
        lockDates[id] = Date()
        return true
    }

    fun releaseWorkSessionLock(id: Int) {
        provider.locked -= id
        lockDates.remove(id)
    }

    fun findAllLocks(): List<WorkSessionLockDto> =
        provider.locked.sorted().map { WorkSessionLockDto(it, SERVER_ID, lockDates[it] ?: Date()) }

    // ---- used by the other engine stand-in services ----

    /** Records a change of an element; it belongs to the bound session, else it is published at once. */
    fun recordChange(
        type: MpElementType, elementId: Int, code: String, operation: ElementOperation, profileCode: String?,
        region: String? = null, regionVersionId: Int? = null
    ): WorkSessionElement {
        val sessionId = provider.boundSessionId ?: NO_SESSION
        val change = WorkSessionElement(
            nextChangeId.incrementAndGet(), sessionId, type, elementId, code, operation, profileCode, region, regionVersionId, Date()
        )
        if (sessionId != NO_SESSION) {
            val session = session(sessionId)
            if (session.status != WorkSessionStatus.OPEN) throw WorkSessionInvalidStatusException("Work session $sessionId is ${session.status}")
            session.elements += change
        }
        changes += change
        return change
    }

    /** Whether a change is seen from the bound session (or, with [headOnly], by everyone). */
    fun isVisible(change: WorkSessionElement, headOnly: Boolean = false): Boolean =
        change.sessionId == NO_SESSION || sessions[change.sessionId]?.status == WorkSessionStatus.PUBLISHED ||
            (!headOnly && change.sessionId == provider.boundSessionId && sessions[change.sessionId]?.status == WorkSessionStatus.OPEN)

    fun changesOf(type: MpElementType, code: String): List<WorkSessionElement> =
        changes.filter { it.elementType == type && it.elementCode.equals(code, ignoreCase = true) }

    fun allChanges(): List<WorkSessionElement> = changes.toList()

    fun authorOf(change: WorkSessionElement): String = sessions[change.sessionId]?.userName ?: LoginHelper.SYSTEM_USER

    fun statusOf(change: WorkSessionElement): WorkSessionStatus = sessions[change.sessionId]?.status ?: WorkSessionStatus.PUBLISHED

    fun publish(id: Int, message: String?) {
        close(id, WorkSessionStatus.PUBLISHED, message)
    }

    /** Takes changes out of their open session: they are dropped. */
    fun revert(elements: Collection<WorkSessionElement>) {
        val ids = elements.map { it.id }.toSet()
        sessions.values.forEach { s -> s.elements.removeIf { it.id in ids } }
        changes.removeIf { it.id in ids }
    }

    private fun close(id: Int, status: WorkSessionStatus, description: String?) {
        val session = sessions[id] ?: throw WorkSessionNoSessionException("No work session $id")
        if (session.status != WorkSessionStatus.OPEN) {
            throw WorkSessionInvalidStatusException("Work session $id is ${session.status}, not OPEN")
        }
        session.status = status
        session.endDate = Date()
        session.description = description ?: session.description
        provider.closeSession(id)
    }

    private fun session(id: Int): WorkSession =
        sessions.computeIfAbsent(id) { WorkSession(it, provider.ownerOf(it) ?: LoginHelper.currentUserOrSystem(), Date()) }

    private fun FindWorkSessionElementsByFilter.matches(e: WorkSessionElement) =
        (type == null || e.elementType == type) && (namePattern.isNullOrBlank() || e.elementCode.contains(namePattern, ignoreCase = true))

    private fun FindWorkSessionsByFilter.matches(s: WorkSession) =
        (id == null || s.id == id) && (status == null || s.status == status) &&
            (userName.isNullOrBlank() || s.userName.contains(userName, ignoreCase = true)) &&
            (startDateFrom == null || !s.startDate.before(startDateFrom.toDate())) &&
            (startDateTo == null || !s.startDate.after(startDateTo.toDate())) &&
            (endDateFrom == null || s.endDate?.before(endDateFrom.toDate()) == false) &&
            (endDateTo == null || s.endDate?.after(endDateTo.toDate()) == false)

    private fun LocalDateTime.toDate(): Date = Date.from(atZone(ZoneId.systemDefault()).toInstant())

    companion object {
        const val NO_SESSION = -1
        private const val SERVER_ID = "local"
    }
}

class WorkSessionLockDto(val workSessionId: Int, val serverId: String, val acquireLockDate: Date)

class WorkSessionInvalidStatusException(message: String) : RuntimeException(message)

class WorkSessionNoSessionException(message: String) : RuntimeException(message)

class WorkSessionConcurrentPublishException(message: String) : RuntimeException(message)
