/*
 * Exposes profile deletion by code, handing the work to ProfileRemoveService.
 */
package io.oblevik.studio.adapter.core.profile

import io.oblevik.core.mp.service.profile.ProfileRemoveService

open class ProfileRemoveServiceWrapper(
    private val profileRemoveService: ProfileRemoveService
) {

    /**
     * Removes the profile together with everything related to it.
     */
    fun deleteProfile(profileCode: String) {
        profileRemoveService
            .removeProfileWithAllRelatedElements(profileCode)
    }
}
