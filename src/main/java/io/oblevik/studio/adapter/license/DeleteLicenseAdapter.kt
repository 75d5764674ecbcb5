/*
 * Deletes a license by its number. The JPA entity is first looked up through the repository
 * wrapper, and its id is then passed to the core service's deactivate. An unknown number throws
 * LicenseNotFoundException before any deactivation happens.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.adapter.core.license.LicenseServiceWrapper
import io.oblevik.studio.adapter.license.exception.LicenseNotFoundException
import io.oblevik.studio.app.license.out.port.DeleteLicenseEvent
import io.oblevik.studio.app.license.out.port.DeleteLicensePort

internal class DeleteLicenseAdapter(
    private val licenseRepositoryWrapper: LicenseRepositoryWrapper,
    private val licenseServiceWrapper: LicenseServiceWrapper,
) : DeleteLicensePort {

    override fun handle(event: DeleteLicenseEvent) =
        getLicenseOrThrow(event.licenseNumber).let { license ->
            licenseServiceWrapper.deactivate(license.id)
        }

    /**
     * Returns the entity for the number, or throws LicenseNotFoundException carrying that number
     * when the repository finds none.
     */
    private fun getLicenseOrThrow(licenseNumber: String): LicenseJPAEntity =
        licenseRepositoryWrapper.findByLicenseNumber(licenseNumber)
            ?: throw LicenseNotFoundException(licenseNumber)
}
