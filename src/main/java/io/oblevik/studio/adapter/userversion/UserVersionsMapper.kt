/*
 * Converts the core region DTOs into the application's UserRegionView, copying the region code and
 * mapping each version field by field.
 */
package io.oblevik.studio.adapter.userversion

import io.oblevik.core.mp.service.region.UserRegionVersionsDto
import io.oblevik.core.mp.service.region.UserVersionDto
import io.oblevik.studio.app.userversion.out.port.UserRegionView

internal object UserVersionsMapper {

    /**
     * Keeps the versions in the same order as the DTO list.
     */
    fun mapUserVersions(userVersions: UserRegionVersionsDto): UserRegionView {
        return UserRegionView(
            regionCode = userVersions.regionCode,
            userVersions = userVersions.versions.map { version ->
                mapVersion(version)
            }
        )
    }

    /**
     * isActive and isUserActiveVersion are copied separately; neither is derived from the other
     * here.
     */
    private fun mapVersion(version: UserVersionDto): UserRegionView.UserVersionView {
        return UserRegionView.UserVersionView(
            number = version.number,
            description = version.description,
            isActive = version.isActive,
            isUserActiveVersion = version.isUserActiveVersion,
        )
    }
}
