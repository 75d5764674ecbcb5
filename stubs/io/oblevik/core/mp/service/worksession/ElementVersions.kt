// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.service.profile.ProfileUsage
import java.util.concurrent.atomic.AtomicInteger

/**
 * The versions of one kind of element (decision tables, functions, flows): every save stores a new version with its
 * own id, recorded as a change of the bound work session. An element is its code in one region version (or in none);
 * what a caller sees of it is its latest version visible from the bound session, or only the published ones (the head).
 */
class ElementVersions<T : Any>(
    private val type: MpElementType,
    private val workSessions: WorkSessionService,
    private val codeOf: (T) -> String,
    private val profileOf: (T) -> String?,
    private val regionOf: (T) -> Pair<String?, String?>,
    private val assignId: (T, Int) -> Unit,
    private val assignSession: (T, Int?) -> Unit = { _, _ -> },
) : ProfileUsage {

    private class Version<T>(
        val elementId: Int, val code: String, val profileCode: String?, val region: Pair<String?, String?>, val value: T?,
        val change: WorkSessionElement
    ) {
        val key = "${code.lowercase()}|${region.first}|${region.second}"
    }

    private val versions = mutableListOf<Version<T>>()

    /** Stores [value] as a new version with a new id and returns it. */
    @Synchronized
    fun save(value: T, operation: ElementOperation, regionVersionId: Int? = null): T {
        val id = NEXT_ID.incrementAndGet()
        assignId(value, id)
        val region = regionOf(value)
        val change = workSessions.recordChange(
            type, id, codeOf(value), operation, profileOf(value), region.second?.let { "${region.first}/$it" }, regionVersionId
        )
        assignSession(value, change.sessionId.takeIf { it != WorkSessionService.NO_SESSION })
        versions += Version(id, codeOf(value), profileOf(value), region, value, change)
        return value
    }

    /** Marks the element deleted (a version with no value). */
    @Synchronized
    fun delete(value: T) {
        val id = NEXT_ID.incrementAndGet()
        val change = workSessions.recordChange(type, id, codeOf(value), ElementOperation.DELETE, profileOf(value))
        versions += Version(id, codeOf(value), profileOf(value), regionOf(value), null, change)
    }

    fun current(code: String, profileCode: String?): T? = find(code, profileCode, headOnly = false)

    fun head(code: String, profileCode: String?): T? = find(code, profileCode, headOnly = true)

    /** The element [code] in one version of a region. */
    fun inVersion(code: String, regionCode: String?, versionNumber: String?, profileCode: String?, headOnly: Boolean): T? =
        visible(profileCode, headOnly).lastOrNull {
            it.code.equals(code, ignoreCase = true) && it.region == (regionCode to versionNumber)
        }?.value

    /** The latest version of [code] in any session, unless it was deleted: what a new element of that code clashes with. */
    @Synchronized
    fun inAnySession(code: String, profileCode: String?): T? {
        val live = liveChanges()
        return versions.lastOrNull { it.change.id in live && it.code.equals(code, ignoreCase = true) && (profileCode == null || it.profileCode == profileCode) }?.value
    }

    /** Any version by its id, also one no longer current (a historical one). */
    @Synchronized
    fun byId(id: Int): T? {
        val live = liveChanges()
        return versions.firstOrNull { it.elementId == id && it.change.id in live }?.value
    }

    /** The current versions of all elements of [profileCode] (of any profile where it is null). */
    fun list(profileCode: String?, headOnly: Boolean = false): List<T> = visible(profileCode, headOnly).mapNotNull { it.value }

    /** Every live version: the latest of each element in the head and in each open session, deleted ones left out. */
    @Synchronized
    fun live(): List<T> {
        val live = liveChanges()
        val latest = LinkedHashMap<String, Version<T>>()
        versions.filter { it.change.id in live }.forEach {
            when (workSessions.statusOf(it.change)) {
                WorkSessionStatus.PUBLISHED -> latest["${it.key}|head"] = it
                WorkSessionStatus.OPEN -> latest["${it.key}|${it.change.sessionId}"] = it
                else -> {}
            }
        }
        return latest.values.mapNotNull { it.value }
    }

    /** Moves the given changes after all others: the session's versions become the latest (a rebase). */
    @Synchronized
    fun touch(changes: Collection<WorkSessionElement>) {
        val ids = changes.map { it.id }.toSet()
        val moved = versions.filter { it.change.id in ids }
        versions.removeAll(moved)
        versions.addAll(moved)
    }

    private fun find(code: String, profileCode: String?, headOnly: Boolean): T? =
        visible(profileCode, headOnly).lastOrNull { it.code.equals(code, ignoreCase = true) }?.value

    /** The latest visible version of each element, deleted ones left out, oldest first. */
    @Synchronized
    private fun visible(profileCode: String?, headOnly: Boolean): List<Version<T>> {
        val live = liveChanges()
        val latest = LinkedHashMap<String, Version<T>>()
        versions.filter { it.change.id in live && workSessions.isVisible(it.change, headOnly) }.forEach {
            latest.remove(it.key)
            latest[it.key] = it
        }
        return latest.values.filter { it.value != null && (profileCode == null || it.profileCode == profileCode) }
    }

    private fun liveChanges() = workSessions.allChanges().map { it.id }.toSet()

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
