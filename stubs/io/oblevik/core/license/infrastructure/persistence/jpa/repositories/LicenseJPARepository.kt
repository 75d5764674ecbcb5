// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.license.infrastructure.persistence.jpa.repositories

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import java.util.Date
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Component

/**
 * The activated licences, by id. Only an activation stores one, and activation needs a verified licence code, which
 * the stand-in never has (see LicenseService): so this store stays empty and every query answers from that.
 */
@Component
class LicenseJPARepository {

    private val licenses = ConcurrentHashMap<Int, LicenseJPAEntity>()

    fun findAll(): List<LicenseJPAEntity> = licenses.values.sortedBy { it.id }

    fun findByLicenseNumber(licenseNumber: String): Optional<LicenseJPAEntity> =
        Optional.ofNullable(licenses.values.firstOrNull { it.licenseNumber == licenseNumber })

    /** The licence valid at [now] that began last. */
    fun findCurrentLicense(now: Date): Optional<LicenseJPAEntity> =
        Optional.ofNullable(licenses.values.filter { it.isValidAt(now) }.maxByOrNull { it.validFrom })

    /** The licence in force at [now]: every stored licence is active until it is deactivated (removed). */
    fun findActiveLicense(now: Date): Optional<LicenseJPAEntity> = findCurrentLicense(now)

    fun deleteAllById(ids: Collection<Int>) {
        ids.forEach(licenses::remove)
    }

    private fun LicenseJPAEntity.isValidAt(now: Date) = !validFrom.after(now) && (validTo == null || !validTo.before(now))
}
