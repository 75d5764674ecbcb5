/*
 * Answers the get-user-versions port by fetching a profile's per-region version lists from the
 * wrapper and converting each one into a UserRegionView.
 */
package io.oblevik.studio.adapter.userversion

import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsEvent
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.UserRegionView

internal class GetUserVersionsAdapter(
    private val regionServiceWrapper: RegionServiceWrapper
) : GetUserVersionsPort {

    override fun handle(event: GetUserVersionsEvent): List<UserRegionView> {
        // Produces one view per region entry, in the wrapper's order. An empty list gives an empty
        // result.
        return regionServiceWrapper.getUserVersions(event.profileCode).map { userRegionVersions ->
            UserVersionsMapper.mapUserVersions(userRegionVersions)
        }
    }
}
