/*
 * Lists every stored license by reading all JPA entities through the repository wrapper and
 * mapping each one into the studio License model, in the order the repository returns them. If
 * there are no rows, the result is an empty list.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType

internal class GetLicenseListAdapter(
    private val licenseRepositoryWrapper: LicenseRepositoryWrapper,
) : GetLicenseListPort {

    override fun handle(): List<License> =
        licenseRepositoryWrapper.findAll().map(::mapLicense)

    /**
     * validTo stays null when it is absent, and a null type defaults to PRODUCTION through
     * toStudioLicenseType.
     */
    private fun mapLicense(licenseDto: LicenseJPAEntity) = License(
        validFrom = DateTimeUtils.toLocalDateTime(licenseDto.validFrom),
        validTo = licenseDto.validTo?.let(DateTimeUtils::toLocalDateTime),
        licenseNumber = licenseDto.licenseNumber,
        licensee = licenseDto.licensee,
        permittedCpuCores = licenseDto.permittedCpuCores,
        specialConditions = licenseDto.specialConditions,
        type = licenseDto.type.toStudioLicenseType(),
    )

    /**
     * The lookup is by name, so a core constant without a studio counterpart throws
     * IllegalArgumentException.
     */
    private fun io.oblevik.core.license.domain.model.LicenseType?.toStudioLicenseType() = this?.let {
        LicenseType.valueOf(it.name)
    } ?: LicenseType.PRODUCTION
}
