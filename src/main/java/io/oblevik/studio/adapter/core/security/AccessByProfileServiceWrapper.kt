/*
 * Exposes the core profile access checks as positive read and write right queries. Both take a
 * profile code and return the core service's answer.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.common.security.AccessByProfileService

/**
 * Simply wraps [io.oblevik.common.security.AccessByProfileService].
 */
class AccessByProfileServiceWrapper(
    private val accessByProfileService: AccessByProfileService
) {

    /**
     * Negates the core service's no-read check, so true means reading is allowed.
     */
    fun hasProfileReadRight(profileCode: String) =
        !accessByProfileService.isNoReadRight(profileCode)

    fun hasProfileWriteRight(profileCode: String) =
        accessByProfileService.isWriteRight(profileCode)
}
