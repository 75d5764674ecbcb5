// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.service.profile.ProfileUsage
import java.util.concurrent.atomic.AtomicInteger

/**
 * The versions of one kind of element (decision tables, functions, flows): every save stores a new version with its
 * own id, recorded as a change of the bound work session. What a caller sees of an element is its latest version
 * visible from the bound session (or only the published ones: the head).
 */
class ElementVersions<T : Any>(
    private val type: MpElementType,
    private val workSessions: WorkSessionService,
    private val codeOf: (T) -> String,
    private val profileOf: (T) -> String?,
    private val assignId: (T, Int) -> Unit,
) : ProfileUsage {

    private class Version<T>(val elementId: Int, val code: String, val profileCode: String?, val value: T?, var change: WorkSessionElement)

    private val versions = mutableListOf<Version<T>>()

    /** Stores [value] as a new version with a new id and returns it. */
    @Synchronized
    fun save(value: T, operation: ElementOperation, region: String? = null, regionVersionId: Int? = null): T {
        val id = NEXT_ID.incrementAndGet()
        assignId(value, id)
        val change = workSessions.recordChange(type, id, codeOf(value), operation, profileOf(value), region, regionVersionId)
        versions += Version(id, codeOf(value), profileOf(value), value, change)
        return value
    }

    /** Marks the element [code] deleted (a version with no value). */
    @Synchronized
    fun delete(code: String, profileCode: String?) {
        val current = current(code, profileCode) ?: return
        val id = NEXT_ID.incrementAndGet()
        val change = workSessions.recordChange(type, id, codeOf(current), ElementOperation.DELETE, profileOf(current))
        versions += Version(id, codeOf(current), profileOf(current), null, change)
    }

    fun current(code: String, profileCode: String?): T? = latest(code, profileCode, headOnly = false)

    fun head(code: String, profileCode: String?): T? = latest(code, profileCode, headOnly = true)

    /** Any version by its id, also one no longer current (a historical one). */
    @Synchronized
    fun byId(id: Int): T? = versions.firstOrNull { it.elementId == id && workSessions.allChanges().any { c -> c.id == it.change.id } }?.value

    /** The current versions of all elements of [profileCode] (any profile where it is null). */
    @Synchronized
    fun list(profileCode: String?, headOnly: Boolean = false): List<T> =
        versions.map { it.code.lowercase() }.distinct().mapNotNull { latest(it, profileCode, headOnly) }

    /** The code of the element whose current version has [id], also when [id] is an older version of it. */
    @Synchronized
    fun codeOfId(id: Int): String? = versions.firstOrNull { it.elementId == id }?.code

    /** Moves the given changes after all others: the session's versions become the latest (a rebase). */
    @Synchronized
    fun touch(changes: Collection<WorkSessionElement>) {
        val ids = changes.map { it.id }.toSet()
        val moved = versions.filter { it.change.id in ids }
        versions.removeAll(moved)
        versions.addAll(moved)
    }

    @Synchronized
    private fun latest(code: String, profileCode: String?, headOnly: Boolean): T? {
        val live = workSessions.allChanges().map { it.id }.toSet()
        return versions.lastOrNull {
            it.code.equals(code, ignoreCase = true) && (profileCode == null || it.profileCode == profileCode) &&
                it.change.id in live && workSessions.isVisible(it.change, headOnly)
        }?.value
    }

    override fun isProfileUsed(profileCode: String): Boolean = list(profileCode, headOnly = true).isNotEmpty()

    @Synchronized
    override fun removeProfileElements(profileCode: String) {
        versions.removeIf { it.profileCode == profileCode }
    }

    private companion object {
        /** One sequence for all element ids, so an id names one version of one element. */
        val NEXT_ID = AtomicInteger()
    }
}
