/*
 * Deletes one numbered version of a region for a profile. handle finds the version by number,
 * region code and profile code. It refuses to go on if any open work session has elements in that
 * version, then removes the version. Finally, if the version was active, it resets all users to
 * the system version. The session check comes before removal, so nothing is removed when it
 * throws. The active-version reset runs after removal, using the removed version's id.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.region.exception.VersionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionInOpenSessionException
import io.oblevik.studio.app.region.out.port.DeleteVersionEvent
import io.oblevik.studio.app.region.out.port.DeleteVersionPort

class DeleteVersionAdapter(
    private val regionServiceWrapper: RegionServiceWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
) : DeleteVersionPort {

    override fun handle(event: DeleteVersionEvent) {
        val regionVersion = findRegionVersionOrThrow(event)
        checkIfVersionIsInAnyOpenSession(regionVersion, event)
        removeVersion(regionVersion, event)
        ifVersionIsActiveRestoreSystemVersion(regionVersion)
    }

    private fun findRegionVersionOrThrow(event: DeleteVersionEvent): RegionVersionDto =
        regionServiceWrapper.findVersion(event.versionNumber, event.regionCode, event.profileCode)
            ?: throw VersionNotFoundException(event.versionNumber, event.profileCode)

    private fun ifVersionIsActiveRestoreSystemVersion(regionVersion: RegionVersionDto) {
        // The DTO flag was read at lookup time. The service query is made only when that flag is
        // false, and it runs after removeVersion has already been called for this id.
        if (regionVersion.isActive || regionServiceWrapper.isActiveVersion(regionVersion.id)) {
            regionServiceWrapper.resetToSystemVersionForAllUsers(regionVersion.id)
        }
    }

    private fun checkIfVersionIsInAnyOpenSession(regionVersion: RegionVersionDto, event: DeleteVersionEvent) {
        // Only this one version's id is checked, unlike region deletion, which checks every
        // version of the region.
        val users = workSessionServiceWrapper.getOpenSessionWithElementsInVersion(regionVersion.id)
        if (users.isNotEmpty()) {
            // The region code and number come from the found DTO, while the profile code comes
            // from the event.
            throw RegionVersionInOpenSessionException(
                regionVersion.regionCode,
                regionVersion.number,
                event.profileCode,
                users
            )
        }
    }

    private fun removeVersion(regionVersion: RegionVersionDto, event: DeleteVersionEvent) {
        regionServiceWrapper.removeVersion(regionVersion.id, event.profileCode)
    }
}
