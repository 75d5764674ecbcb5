// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.region

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.domain.region.RegionVersion
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionScheduleDto
import io.oblevik.core.mp.service.profile.ProfileUsage
import io.oblevik.core.mp.service.util.ProcessProgressListener
import io.oblevik.core.mp.service.worksession.ProcessHandler
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/** Decides whether removing a region or version goes on, from the statistics of what is attached to it. */
interface RegionVersionRemovingController {
    fun getProgressListener(): ProcessProgressListener

    fun setProcessHandler(handler: ProcessHandler?)

    fun processRemove()

    fun interruptionReason(reason: String?)

    fun makeDecision(statistics: MutableList<RegionVersionStatistics?>?)
}

/** How many elements of a kind are attached to a region version. */
class RegionVersionStatistics(val versionNumber: String?, val elementType: String, val count: Long)

/** The versions of one region as a user sees them. */
class UserRegionVersionsDto(val regionCode: String?, val versions: List<UserVersionDto>)

class UserVersionDto(val number: String?, val description: String?, val isActive: Boolean, val isUserActiveVersion: Boolean)

/** Something that holds elements attached to region versions, so that removing a version can count and drop them. */
interface RegionVersionContent {
    fun countAttached(regionVersionId: Int): Map<String, Long>

    fun removeAttached(regionVersionId: Int)

    /** Copies what is attached to [fromVersion] into [toVersion]. */
    fun copyAttached(fromVersion: RegionVersionDto, toVersion: RegionVersionDto)
}

/**
 * The regions of each profile, their versions, the schedule that makes a version the active (system) one, and the
 * version each user chose to view instead.
 */
@Service
class RegionService(private val contents: List<RegionVersionContent>) : ProfileUsage {

    private val regions = ConcurrentHashMap<Int, RegionDto>()
    private val versions = ConcurrentHashMap<Int, RegionVersionDto>()
    private val schedules = ConcurrentHashMap<Int, RegionVersionScheduleDto>()
    /** user -> region id -> version id the user chose to view. */
    private val userViews = ConcurrentHashMap<String, MutableMap<Int, Int>>()
    private val nextId = AtomicInteger()

    fun getAllRegionsForCurrentProfile(profileCode: String?): MutableList<RegionDto> =
        regions.values.filter { profileCode == null || it.profileCode == profileCode }.sortedBy { it.code }.map { it.copy() }.toMutableList()

    fun getAllRegions(profileCode: String?, currentProfileCode: String?): MutableList<RegionDto> = getAllRegionsForCurrentProfile(profileCode)

    fun getByCode(code: String, profileCode: String?): RegionDto? =
        regions.values.firstOrNull { it.code == code && (profileCode == null || it.profileCode == profileCode) }?.copy()

    /** Creates the region (with its initial version) or updates it. */
    @Synchronized
    fun save(region: RegionDto) {
        val existing = regions[region.id]
        if (existing != null) {
            regions[region.id] = region.copy()
            return
        }
        require(getByCode(region.code, region.profileCode) == null) { "Region ${region.code} already exists" }
        val saved = region.copy(id = nextId.incrementAndGet(),
            createdBy = region.createdBy ?: LoginHelper.getCurrentUserName())
        regions[saved.id] = saved
        region.initialVersion?.let {
            addVersion(RegionVersionDto(number = it, description = null, isActive = true, regionId = saved.id, regionCode = saved.code))
        }
    }

    fun getRegionVersion(regionId: Int): MutableList<RegionVersionDto>? =
        versions.values.filter { it.regionId == regionId }.sortedBy { it.id }.map(::handedOut).toMutableList()

    fun getRegionVersions(regionIds: Set<Int>): MutableList<RegionVersionDto>? =
        versions.values.filter { it.regionId in regionIds }.sortedBy { it.id }.map(::handedOut).toMutableList()

    fun findVersionById(id: Int): RegionVersion? = versions[id]?.let { RegionVersion(it.id, it.number) }

    fun findExistingVersionBy(profileCode: String?, regionCode: String, number: String): RegionVersionDto? {
        val region = getByCode(regionCode, profileCode) ?: return null
        return versions.values.firstOrNull { it.regionId == region.id && it.number == number }?.copy()
    }

    fun isNumberNotUsed(regionId: Int, number: String): Boolean = versions.values.none { it.regionId == regionId && it.number == number }

    fun isNotActiveVersion(versionId: Int): Boolean = versions[versionId]?.isActive != true && userViews.values.none { versionId in it.values }

    fun updateVersionDescription(version: RegionVersionDto) {
        versions.computeIfPresent(version.id) { _, v -> v.copy(description = version.description) }
    }

    /** Adds a version to its region and returns it with its id. */
    @Synchronized
    fun addVersion(version: RegionVersionDto): RegionVersionDto {
        require(isNumberNotUsed(version.regionId, version.number)) { "Version ${version.number} already exists" }
        val saved = version.copy(id = nextId.incrementAndGet(),
            createdBy = version.createdBy ?: LoginHelper.getCurrentUserName(), regionCode = regions[version.regionId]?.code ?: version.regionCode)
        versions[saved.id] = saved
        return saved.copy()
    }

    fun getRegionVersionToExport(regionId: Int): MutableList<RegionVersionDto> =
        versions.values.filter { it.regionId == regionId }.sortedBy { it.id }.map(::handedOut).toMutableList()

    /** The timeline of the region, the last scheduled version first. */
    fun getRegionSchedule(regionId: Int): MutableList<RegionVersionScheduleDto> =
        schedules.values.filter { it.regionId == regionId }.sortedByDescending { it.validFrom }.map { it.copy() }.toMutableList()

    /** Schedules a version from its valid-from date; it can be edited until then and is valid until the next one's. */
    @Synchronized
    fun saveSchedule(schedule: RegionVersionScheduleDto) {
        val version = requireNotNull(versions[schedule.regionVersionId]) { "No version ${schedule.regionVersionId}" }
        val id = if (schedule.id == 0) nextId.incrementAndGet() else schedule.id
        schedules[id] = schedule.copy(id = id, regionId = version.regionId, number = version.number, editableTo = schedule.validFrom)
        retime(version.regionId)
    }

    @Synchronized
    fun deleteSchedule(scheduleId: Int, regionId: Int) {
        schedules.remove(scheduleId)
        retime(regionId)
    }

    /** Each scheduled version of the region is valid until the next one's valid-from date, the last one open-ended. */
    private fun retime(regionId: Int) {
        schedules.values.filter { it.regionId == regionId }.sortedBy { it.validFrom }.zipWithNext().forEach { (earlier, later) -> earlier.validTo = later.validFrom }
        schedules.values.filter { it.regionId == regionId }.maxByOrNull { it.validFrom }?.validTo = null
    }

    /** The active (system) version of the region becomes the one the schedule names for now. */
    @Synchronized
    fun resetSystemVersion(regionId: Int) {
        val now = Date()
        val due = schedules.values.filter { it.regionId == regionId && !it.validFrom.after(now) && (it.validTo == null || it.validTo!!.after(now)) }
            .maxByOrNull { it.validFrom } ?: return
        versions.replaceAll { _, v -> if (v.regionId == regionId) v.copy(isActive = v.id == due.regionVersionId) else v }
    }

    fun reloadVersionCache() {
        regions.keys.forEach { resetSystemVersion(it) }
    }

    /** Everyone's view of the region goes back to its system version (the region of version [regionVersionId]). */
    fun resetToSystemVersionForAllUsers(regionVersionId: Int) {
        val regionId = versions[regionVersionId]?.regionId ?: userViews.values.firstNotNullOfOrNull { views -> views.entries.firstOrNull { it.value == regionVersionId }?.key } ?: return
        userViews.values.forEach { it.remove(regionId) }
    }

    fun selectVersion(version: RegionVersionDto) {
        val user = LoginHelper.getCurrentUserName() ?: return
        userViews.getOrPut(user) { ConcurrentHashMap() }[version.regionId] = version.id
    }

    fun reloadUserViewCache(user: String?) {}

    fun resetToSystemVersionForCurrentUser() {
        LoginHelper.getCurrentUserName()?.let { userViews.remove(it) }
    }

    /** For each region of the profile the version the current user views: the chosen one, else the active one. */
    fun getUserActiveVersions(profileCode: String?): Collection<RegionVersionDto?>? {
        val chosen = LoginHelper.getCurrentUserName()?.let { userViews[it] }.orEmpty()
        return getAllRegionsForCurrentProfile(profileCode).filterNotNull().mapNotNull { r ->
            (chosen[r.id]?.let { versions[it] } ?: versions.values.firstOrNull { it.regionId == r.id && it.isActive })?.copy()
        }
    }

    fun getUserRegionVersions(user: String?, profileCode: String?): MutableList<UserRegionVersionsDto> {
        val chosen = user?.let { userViews[it] }.orEmpty()
        return getAllRegionsForCurrentProfile(profileCode).filterNotNull().map { r ->
            val own = versions.values.filter { it.regionId == r.id }.sortedBy { it.id }
            val viewed = chosen[r.id] ?: own.firstOrNull { it.isActive }?.id
            UserRegionVersionsDto(r.code, own.map { UserVersionDto(it.number, it.description, it.isActive, it.id == viewed) })
        }.toMutableList()
    }

    fun removeRegionWithAttachedElements(regionId: Int, profileCode: String?, controller: RegionVersionRemovingController) {
        val own = versions.values.filter { it.regionId == regionId }
        controller.setProcessHandler { proceed ->
            if (proceed) {
                own.forEach { removeVersion(it.id) }
                regions.remove(regionId)
                schedules.values.removeIf { it.regionId == regionId }
            }
        }
        controller.makeDecision(own.flatMap { statistics(it) }.toMutableList())
    }

    fun removeVersionBy(versionId: Int, profileCode: String?, controller: RegionVersionRemovingController) {
        val version = requireNotNull(versions[versionId]) { "No version $versionId" }
        if (version.isActive) {
            controller.interruptionReason("Version ${version.number} of ${version.regionCode} is the active version")
            return
        }
        controller.setProcessHandler { proceed -> if (proceed) removeVersion(versionId) }
        controller.makeDecision(statistics(version).toMutableList())
    }

    /** A version of any region by its id, for the other engine services. */
    fun version(id: Int): RegionVersionDto? = versions[id]?.let(::handedOut)

    /** A copy of [version], its edition disabled also once its schedule's editable-to date has come. */
    private fun handedOut(version: RegionVersionDto) =
        version.copy(isEditionDisable = version.isEditionDisable || schedules.values.any { it.regionVersionId == version.id && !it.editableTo.after(Date()) })

    private fun removeVersion(versionId: Int) {
        contents.forEach { it.removeAttached(versionId) }
        versions.remove(versionId)
        schedules.values.removeIf { it.regionVersionId == versionId }
    }

    private fun statistics(version: RegionVersionDto): List<RegionVersionStatistics?> =
        contents.flatMap { it.countAttached(version.id).entries }.map { RegionVersionStatistics(version.number, it.key, it.value) }

    override fun isProfileUsed(profileCode: String) = regions.values.any { it.profileCode == profileCode }

    override fun removeProfileElements(profileCode: String) {
        regions.values.filter { it.profileCode == profileCode }.forEach { r ->
            versions.values.filter { it.regionId == r.id }.forEach { removeVersion(it.id) }
            regions.remove(r.id)
        }
    }
}
