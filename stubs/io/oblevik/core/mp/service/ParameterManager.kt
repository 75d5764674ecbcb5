// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

import io.oblevik.core.domain.mp.Parameter
import io.oblevik.core.exception.parameter.ParameterNotFoundException
import io.oblevik.core.mp.service.parameter.validator.ParameterCodeNotUniqueException
import io.oblevik.core.mp.api.dto.ExtractedData
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterEntryDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.parameter.level.ParameterLevelHolder
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.profile.ProfileUsage
import io.oblevik.core.mp.service.region.RegionVersionAttacher
import io.oblevik.core.mp.service.region.RegionVersionContent
import io.oblevik.core.mp.service.worksession.ElementStore
import io.oblevik.core.mp.service.worksession.ElementVersions
import io.oblevik.core.mp.service.worksession.WorkSessionService
import java.security.MessageDigest
import java.util.Date
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Service

/**
 * The decision tables (parameters): each save is a new version with its own id and its own rows; an alias (slave)
 * names its master and reads the master's rows.
 */
@Service
class ParameterManager(private val workSessionService: WorkSessionService) : ElementStore, ProfileUsage, RegionVersionContent, RegionVersionAttacher {

    override val type = MpElementType.PARAMETER

    override val versions = ElementVersions<ParameterDto>(
        MpElementType.PARAMETER, workSessionService, { it.code }, { it.profileCode },
        { it.regionVersion?.regionCode to it.regionVersion?.number }, { p, id -> p.id = id; p.matrixId = id }, { p, s -> p.sessionId = s }
    )

    /** The rows of each table version, by its id. */
    private val rows = ConcurrentHashMap<Int, MutableList<ParameterEntryDto>>()
    private var nextRowId = 0

    fun getFreshParameter(id: Int): ParameterDto = (versions.byId(id) ?: throw ParameterNotFoundException(id)).copy()

    fun getCurrentParameter(code: String, profileCode: String?): ParameterDto? = versions.current(code, profileCode)?.copy()

    fun getCurrentParameter(code: String): ParameterDto? = getCurrentParameter(code, null)

    fun getAliasesInMasterVersion(master: ParameterDto): List<ParameterDto> =
        versions.list(master.profileCode).filter { it.isSlave && it.masterName.equals(master.code, ignoreCase = true) }.map { it.copy() }

    fun createParameter(dto: ParameterDto, profileCode: String?): ParameterDto? {
        if (versions.current(dto.code, null) != null) throw ParameterCodeNotUniqueException(dto.code)
        return store(dto.copy().also { it.profileCode = profileCode ?: dto.profileCode }, ElementOperation.CREATE, emptyList())
    }

    fun updateParameterDefinition(dto: ParameterDto, profileCode: String?): ParameterDto {
        val previous = versions.byId(dto.id) ?: versions.current(dto.code, profileCode)
        return store(dto.copy(), ElementOperation.UPDATE, previous?.let { rowsOf(it.id) }.orEmpty())
    }

    /** Opens the table for a change: a new version with a copy of its rows (or none). */
    fun beginEdit(code: String, emptyMatrix: Boolean, profileCode: String?): ParameterDto {
        val current = requireNotNull(versions.current(code, profileCode)) { "No decision table $code" }
        return store(current.copy(), ElementOperation.UPDATE, if (emptyMatrix) emptyList() else rowsOf(current.id))
    }

    fun changeCode(code: String, newCode: String, listener: Any?, profileCode: String?) {
        val current = requireNotNull(versions.current(code, profileCode)) { "No decision table $code" }
        val renamed = current.copy().also { it.code = newCode }
        store(renamed, ElementOperation.RENAME, rowsOf(current.id))
        versions.delete(current)
        getAliasesInMasterVersion(current).forEach { alias ->
            store(alias.also { it.masterName = newCode }, ElementOperation.UPDATE, emptyList())
        }
    }

    fun markParameterToDelete(id: Int, profileCode: String?) {
        versions.delete(requireNotNull(versions.byId(id)) { "No decision table $id" })
    }

    fun markParameterToDeleteConsideringAliases(codes: Set<String>, profileCode: String?) {
        codes.mapNotNull { versions.current(it, profileCode) }.forEach { master ->
            getAliasesInMasterVersion(master).forEach { versions.delete(it) }
            versions.delete(master)
        }
    }

    fun countInVersion(profileCode: String, regionCode: String, versionNumber: String): Long =
        versions.list(profileCode).count { it.regionCode == regionCode && it.regionVersionNumber == versionNumber }.toLong()

    fun getParameterExtract(id: Int): ExtractedData {
        val p = getFreshParameter(id)
        return ExtractedData(p.code, p.digest, p.regionCode, p.profileCode)
    }

    /** Saves [parameter] as a new version that takes the rows of [source]. */
    fun copyParameter(parameter: ParameterDto, source: ParameterDto, listener: (Int, Int) -> Unit, profileCode: String?): ParameterDto =
        store(parameter.copy(), ElementOperation.UPDATE, rowsOf(source.matrixId))

    /** Creates [clone] as a new table with the rows of [original]. */
    fun cloneParameter(clone: ParameterDto, original: ParameterDto, listener: (Int, Int) -> Unit, profileCode: String?): ParameterDto {
        if (versions.current(clone.code, null) != null) throw ParameterCodeNotUniqueException(clone.code)
        return store(clone.copy().also { it.profileCode = profileCode ?: it.profileCode }, ElementOperation.CREATE, rowsOf(original.matrixId))
    }

    /** The aliases of [parameter] take the new codes of its levels (found by level id). */
    fun updateAliasesLevels(parameter: ParameterDto, levels: List<ParameterLevelHolder>, profileCode: String?) {
        val master = versions.byId(parameter.id) ?: return
        val codeById = master.allLevels.associate { it.id to it.code }
        val renamed = levels.mapNotNull { h -> codeById[h.levelId]?.takeIf { it != h.code }?.let { h.code to it } }.toMap()
        if (renamed.isEmpty()) return
        getAliasesInMasterVersion(parameter).forEach { alias ->
            alias.allLevels.forEach { level -> renamed[level.code]?.let { level.code = it } }
            store(alias, ElementOperation.UPDATE, rowsOf(alias.id))
        }
    }

    fun findParameterByNameCaseInsensitive(code: String, profileCode: String?): Optional<Parameter> =
        Optional.ofNullable(versions.current(code, profileCode)?.let { Parameter(it.id, it.code) })

    // ---- rows, for the other engine services ----

    /** The rows of a table version; an alias reads its master's, in its own levels (by level code). */
    fun rowsOf(id: Int): List<ParameterEntryDto> {
        val p = versions.byId(id)
        val master = if (p != null && p.isSlave) p.masterName?.let { versions.current(it, p.profileCode) } else null
        val columns = master?.let { m -> p!!.allLevels.map { level -> m.allLevels.indexOfFirst { it.code == level.code } } }
        return rows[master?.id ?: id].orEmpty().map { e -> ParameterEntryDto(e.id, columns?.map { e.row.getOrNull(it) }?.toTypedArray() ?: e.row.copyOf()) }
    }

    @Synchronized
    fun addRows(id: Int, entries: List<Array<out String?>>) {
        val list = rows.getOrPut(id) { mutableListOf() }
        entries.forEach { e -> list += ParameterEntryDto(++nextRowId, Array(e.size) { e[it] }) }
        versions.byId(id)?.let { it.digest = digest(it) }
    }

    @Synchronized
    fun deleteRows(id: Int, entryIds: Collection<Int>) {
        rows[id]?.removeIf { it.id in entryIds }
        versions.byId(id)?.let { it.digest = digest(it) }
    }

    /** Saves a new version of a table with the given rows. */
    fun store(p: ParameterDto, operation: ElementOperation, withRows: List<ParameterEntryDto>): ParameterDto {
        p.lastUpdate = Date()
        val saved = versions.save(p, operation, p.regionVersion?.id)
        rows[saved.id] = withRows.map { ParameterEntryDto(it.id, it.row.copyOf()) }.toMutableList()
        saved.digest = digest(saved)
        return saved.copy()
    }

    /** The current versions (or only the published ones); each says whether it is the published one (the head). */
    fun list(profileCode: String?, headOnly: Boolean = false): List<ParameterDto> {
        val headIds = versions.list(profileCode, headOnly = true).map { it.id }.toSet()
        return versions.list(profileCode, headOnly).map { p -> p.copy().also { it.isHead = it.id in headIds } }
    }

    fun digest(p: ParameterDto): String {
        val text = listOf(p.code, p.description, p.allLevels.joinToString { "${it.code}:${it.type}" }, p.masterName) +
            rows[p.id].orEmpty().map { it.row.joinToString("|") }
        return MessageDigest.getInstance("SHA-1").digest(text.joinToString("\n").toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /** The table [id] and its aliases come to stand in each of [regionVersions] instead of where they stood. */
    fun attachToVersions(id: Int, regionVersions: List<RegionVersionDto>) {
        val p = getFreshParameter(id)
        (listOf(p) + getAliasesInMasterVersion(p)).forEach { element ->
            regionVersions.forEach { v ->
                store(element.copy().also { it.region = RegionDto(id = v.regionId, code = v.regionCode); it.regionVersion = v },
                    ElementOperation.ATTACH, rowsOf(element.id))
            }
            if (element.regionVersion == null) versions.delete(element)
        }
    }

    /** The table [id] and its aliases leave all region versions and stand with no region. */
    fun detachFromRegion(id: Int) {
        val p = getFreshParameter(id)
        (listOf(p) + getAliasesInMasterVersion(p)).forEach { element ->
            val attached = versions.list(element.profileCode).filter { it.code.equals(element.code, true) && it.regionVersion != null }
            store(element.copy().also { it.region = null; it.regionVersion = null }, ElementOperation.DETACH, rowsOf(element.id))
            attached.forEach { versions.delete(it) }
        }
    }

    override fun attach(elementId: Int, versions: List<RegionVersionDto>) = attachToVersions(elementId, versions)

    override fun countAttached(regionVersionId: Int) = mapOf(type.name to versions.list(null).count { it.regionVersion?.id == regionVersionId }.toLong())

    override fun removeAttached(regionVersionId: Int) = versions.list(null).filter { it.regionVersion?.id == regionVersionId }.forEach { versions.delete(it) }

    override fun copyAttached(fromVersion: RegionVersionDto, toVersion: RegionVersionDto) =
        versions.list(null).filter { it.regionVersion?.id == fromVersion.id }.forEach { p ->
            store(p.copy().also { it.regionVersion = toVersion }, ElementOperation.CREATE, rowsOf(p.id))
        }

    override fun isProfileUsed(profileCode: String) = versions.isProfileUsed(profileCode)

    override fun removeProfileElements(profileCode: String) = versions.removeProfileElements(profileCode)
}
