/*
 * Returns the license the repository treats as active at a given moment, mapped from the JPA
 * entity into the studio License model, or null when none matches. The LocalDateTime is converted
 * to a Date before the query, and the entity's dates are converted back to LocalDateTime during
 * mapping.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType
import java.time.LocalDateTime

internal class GetActiveLicenseAdapter(
    private val licenseRepositoryWrapper: LicenseRepositoryWrapper,
) : GetActiveLicensePort {

    override fun handle(now: LocalDateTime): License? =
        licenseRepositoryWrapper.findActiveLicense(DateTimeUtils.toDate(now))
            ?.mapLicense()

    private fun LicenseJPAEntity.mapLicense() = License(
        validFrom = DateTimeUtils.toLocalDateTime(validFrom),
        validTo = validTo?.let(DateTimeUtils::toLocalDateTime),
        licenseNumber = licenseNumber,
        licensee = licensee,
        permittedCpuCores = permittedCpuCores,
        specialConditions = specialConditions,
        type = type.toStudioLicenseType(),
    )

    /**
     * A null core type becomes PRODUCTION. Otherwise the constant is matched by name, and valueOf
     * throws IllegalArgumentException if the studio enum has no constant with that name.
     */
    private fun io.oblevik.core.license.domain.model.LicenseType?.toStudioLicenseType() = this?.let {
        LicenseType.valueOf(it.name)
    } ?: LicenseType.PRODUCTION
}
