/*
 * Clones an existing region version under a new number and description on behalf of the logged-in
 * user. handle takes a lock keyed by user name, then refuses when a work session is active, looks
 * up the source version and checks that the new number is free in its region. It then builds the
 * clone from the source with the new number and description and passes it to MppFacadeWrapper.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.common.utils.LoginHelper
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.region.exception.OperationNotPermittedIfSessionIsActiveException
import io.oblevik.studio.adapter.region.exception.VersionNotFoundException
import io.oblevik.studio.adapter.region.exception.VersionNumberAlreadyExistsException
import io.oblevik.studio.app.region.out.port.CloneVersionEvent
import io.oblevik.studio.app.region.out.port.CloneVersionPort
import org.springframework.dao.DataIntegrityViolationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CloneVersionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper,
    private val mppFacadeWrapper: MppFacadeWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : CloneVersionPort {

    /**
     * One lock per user name, created on first use and kept in the map; clones by the same user
     * run one at a time, while clones by different users do not wait for each other.
     */
    private val cloneLocks = ConcurrentHashMap<String, ReentrantLock>()

    override fun handle(event: CloneVersionEvent) {
        // Fails with IllegalArgumentException before any lock or lookup when no user name is
        // available, since the lock key needs it.
        val userName = requireNotNull(LoginHelper.getCurrentUserName()) {
            "Cannot clone version without an authenticated user"
        }
        lockFor(userName).withLock {
            checkIfWorkSessionIsAlreadyActive()
            val regionVersion = findRegionVersionOrThrow(event)
            checkIfVersionNumberIsAlreadyInUse(regionVersion, event)
            val regionVersionToCloning = prepareRegionVersionToCloning(regionVersion, event)
            cloneRegionVersion(regionVersionToCloning, event)
        }
    }

    /**
     * computeIfAbsent makes concurrent first calls for the same name receive the same lock
     * instance.
     */
    private fun lockFor(userName: String): ReentrantLock = cloneLocks.computeIfAbsent(userName) { ReentrantLock() }

    private fun checkIfWorkSessionIsAlreadyActive() {
        if (workSessionServiceWrapper.isWorkSessionActive()) {
            throw OperationNotPermittedIfSessionIsActiveException.ofClone()
        }
    }

    private fun findRegionVersionOrThrow(event: CloneVersionEvent): RegionVersionDto = regionServiceWrapper.findVersion(
        versionNumber = event.versionNumber,
        regionCode = event.regionCode,
        profileCode = event.profileCode
    ) ?: throw VersionNotFoundException(event.versionNumber, profileCode = event.profileCode)

    private fun checkIfVersionNumberIsAlreadyInUse(regionVersion: RegionVersionDto, event: CloneVersionEvent) {
        val regionId = regionVersion.regionId.toInt()
        val versionNumberToCloning = event.cloneVersion.number
        // Checked against the source version's region, so the new number only has to be unique
        // within that region.
        if (regionServiceWrapper.doesVersionAlreadyExist(regionId, versionNumberToCloning)) {
            throw VersionNumberAlreadyExistsException(versionNumberToCloning)
        }
    }

    private fun prepareRegionVersionToCloning(
        regionVersion: RegionVersionDto,
        event: CloneVersionEvent
    ) = regionVersion.copy().apply {
        // Only number and description change; every other field comes from the source version.
        number = event.cloneVersion.number
        description = event.cloneVersion.description
    }

    private fun cloneRegionVersion(
        regionVersion: RegionVersionDto,
        event: CloneVersionEvent
    ) {
        try {
            mppFacadeWrapper.cloneRegionVersion(
                regionVersionToCloning = regionVersion,
                profileCode = event.profileCode
            )
        } catch (ex: DataIntegrityViolationException) {
            // The existence check and the clone are not one atomic step across users, so a
            // DataIntegrityViolationException from the clone is reported as the same
            // duplicate-number error, with the original exception kept as cause.
            throw VersionNumberAlreadyExistsException(event.cloneVersion.number, ex)
        }
    }
}
