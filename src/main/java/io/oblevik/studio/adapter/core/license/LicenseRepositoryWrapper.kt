/*
 * Wraps the license JPA repository and turns its Iterable and Optional results into a List and
 * nullable entities for Kotlin callers.
 */
package io.oblevik.studio.adapter.core.license

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.core.license.infrastructure.persistence.jpa.repositories.LicenseJPARepository
import java.util.Date
import kotlin.jvm.optionals.getOrNull

class LicenseRepositoryWrapper(
    private val licenseJPARepository: LicenseJPARepository
) {
    fun findAll(): List<LicenseJPAEntity> {
        return licenseJPARepository.findAll().toList()
    }

    /**
     * The safe call means that a null Optional from the repository and an empty Optional both give
     * null.
     */
    fun findByLicenseNumber(licenseNumber: String): LicenseJPAEntity? =
        licenseJPARepository.findByLicenseNumber(licenseNumber)?.getOrNull()

    /**
     * The same date-driven query style is used for current and active licenses, and each maps an
     * empty result to null.
     */
    fun findCurrentLicense(now: Date): LicenseJPAEntity? =
        licenseJPARepository.findCurrentLicense(now).getOrNull()

    fun findActiveLicense(now: Date): LicenseJPAEntity? =
        licenseJPARepository.findActiveLicense(now).getOrNull()
}
