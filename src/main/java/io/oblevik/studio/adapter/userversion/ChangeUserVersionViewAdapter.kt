/*
 * Implements the change-user-version port: it looks up a region version through the shared
 * wrapper, switches to it, then reloads the wrapper's cache.
 */
package io.oblevik.studio.adapter.userversion

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.region.exception.VersionNotFoundException
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionEvent
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionViewPort

internal class ChangeUserVersionViewAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : ChangeUserVersionViewPort {

    override fun handle(event: ChangeUserVersionEvent) {
        // The lookup is keyed by version number, region and profile. A null result throws
        // VersionNotFoundException before anything is changed.
        val version = regionServiceWrapper.findVersion(
            versionNumber = event.versionNumber,
            regionCode = event.regionCode,
            profileCode = event.profileCode
        ) ?: throw VersionNotFoundException(
            versionNumber = event.versionNumber,
            profileCode = event.profileCode
        )
        regionServiceWrapper.change(version)
        // The reload runs after the switch, so the cache is rebuilt with the changed version.
        regionServiceWrapper.reloadCache()
    }
}
