// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.profile.ProfileUsage
import io.oblevik.core.mp.service.region.RegionVersionAttacher
import io.oblevik.core.mp.service.region.RegionVersionContent
import io.oblevik.core.mp.service.worksession.ElementStore
import io.oblevik.core.mp.service.worksession.ElementVersions
import io.oblevik.core.mp.service.worksession.WorkSessionService
import java.security.MessageDigest
import java.util.Date
import org.springframework.stereotype.Service

/** Functions or flows: each save is a new version with its own id. */
abstract class FunctionVersionsManager(final override val type: MpElementType, workSessionService: WorkSessionService) :
    ElementStore, ProfileUsage, RegionVersionContent, RegionVersionAttacher {

    final override val versions = ElementVersions<FunctionDto>(
        type, workSessionService, { it.name }, { it.profileCode },
        { it.regionVersion?.regionCode to it.regionVersion?.number }, { f, id -> f.id = id }, { f, s -> f.sessionId = s }
    )

    fun byId(id: Int): FunctionDto? = versions.byId(id)?.copy()

    fun current(code: String, profileCode: String?): FunctionDto? = versions.current(code, profileCode)?.copy()

    fun list(profileCode: String?, headOnly: Boolean = false): List<FunctionDto> = versions.list(profileCode, headOnly).map { it.copy() }

    /** Creates the element, or saves a new version of the one of that code. */
    fun createOrUpdate(dto: FunctionDto, profileCode: String?): FunctionDto {
        val exists = versions.current(dto.name, null) != null
        return store(dto.copy().also { it.profileCode = profileCode ?: it.profileCode }, if (exists) ElementOperation.UPDATE else ElementOperation.CREATE)
    }

    fun markToDelete(id: Int) {
        versions.delete(requireNotNull(versions.byId(id)) { "No element $id" })
    }

    fun changeName(id: Int, newCode: String, profileCode: String?) {
        val current = requireNotNull(versions.byId(id)) { "No element $id" }
        require(versions.current(newCode, null) == null) { "$newCode already exists" }
        store(current.copy().also { it.name = newCode }, ElementOperation.RENAME)
        versions.delete(current)
    }

    /** Imports an element: skipped where an identical one is there, else created or updated. */
    fun import(dto: FunctionDto, profileCode: String?): ImportResult = try {
        val existing = versions.current(dto.name, null)
        if (existing != null && digest(existing) == digest(dto.copy().also { it.profileCode = profileCode ?: existing.profileCode })) {
            ImportResult(ImportResult.ImportStatus.SKIP, "${dto.name} is unchanged")
        } else {
            createOrUpdate(dto, profileCode)
            ImportResult(ImportResult.ImportStatus.DONE)
        }
    } catch (e: RuntimeException) {
        ImportResult(ImportResult.ImportStatus.ERROR, e.message)
    }

    fun countInVersion(profileCode: String, regionCode: String, versionNumber: String, types: Set<String>? = null): Long =
        versions.list(profileCode).count {
            it.regionCode == regionCode && it.regionVersionNumber == versionNumber &&
                (types == null || types.any { t -> t.equals(it.type, ignoreCase = true) })
        }.toLong()

    fun changeProfile(id: Int, newProfileCode: String?): Boolean {
        val current = versions.byId(id) ?: return false
        store(current.copy().also { it.profileCode = newProfileCode }, ElementOperation.UPDATE)
        return true
    }

    fun store(dto: FunctionDto, operation: ElementOperation): FunctionDto {
        dto.lastUpdate = Date()
        dto.digest = digest(dto)
        return versions.save(dto, operation, dto.regionVersion?.id).copy()
    }

    private fun digest(f: FunctionDto): String {
        val text = listOf(f.name, f.type, f.description, f.impl.body, f.impl.argumentsSignature, f.logLevel.name, f.profileCode,
            f.categoriesNames.sorted().joinToString()).joinToString("\n")
        return MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** The element [id] comes to stand in each of [regionVersions] instead of where it stood. */
    fun attachToVersions(id: Int, regionVersions: List<RegionVersionDto>) {
        val f = requireNotNull(versions.byId(id)) { "No element $id" }
        regionVersions.forEach { v ->
            store(f.copy().also { it.region = RegionDto(id = v.regionId, code = v.regionCode); it.regionVersion = v }, ElementOperation.ATTACH)
        }
        if (f.regionVersion == null) versions.delete(f)
    }

    /** The element [id] leaves all region versions and stands with no region. */
    fun detachFromRegion(id: Int) {
        val f = requireNotNull(versions.byId(id)) { "No element $id" }
        val attached = versions.list(f.profileCode).filter { it.name.equals(f.name, true) && it.regionVersion != null }
        store(f.copy().also { it.region = null; it.regionVersion = null }, ElementOperation.DETACH)
        attached.forEach { versions.delete(it) }
    }

    override fun attach(elementId: Int, versions: List<RegionVersionDto>) = attachToVersions(elementId, versions)

    override fun countAttached(regionVersionId: Int) = mapOf(type.name to versions.list(null).count { it.regionVersion?.id == regionVersionId }.toLong())

    override fun removeAttached(regionVersionId: Int) = versions.list(null).filter { it.regionVersion?.id == regionVersionId }.forEach { versions.delete(it) }

    override fun copyAttached(fromVersion: RegionVersionDto, toVersion: RegionVersionDto) =
        versions.list(null).filter { it.regionVersion?.id == fromVersion.id }.forEach { f ->
            store(f.copy().also { it.regionVersion = toVersion }, ElementOperation.CREATE)
        }

    override fun isProfileUsed(profileCode: String) = versions.isProfileUsed(profileCode)

    override fun removeProfileElements(profileCode: String) = versions.removeProfileElements(profileCode)
}

@Service
class FunctionManager(workSessionService: WorkSessionService) : FunctionVersionsManager(MpElementType.FUNCTION, workSessionService) {

    fun getFunction(id: Int): FunctionDto? = byId(id)

    fun markFunctionToDelete(id: Int) = markToDelete(id)

    fun importFunction(dto: FunctionDto, profileCode: String?): ImportResult = import(dto, profileCode)

    fun createOrUpdateFunction(dto: FunctionDto, profileCode: String?) {
        createOrUpdate(dto, profileCode)
    }
}

/** Changes that concern functions and flows alike. */
@Service
class FunctionCrudService(private val functionManager: FunctionManager, private val flowManager: FlowManager) {

    fun changeFunctionProfile(functionId: Int, newProfileCode: String?) {
        require(functionManager.changeProfile(functionId, newProfileCode) || flowManager.changeProfile(functionId, newProfileCode)) {
            "No function or flow $functionId"
        }
    }
}
