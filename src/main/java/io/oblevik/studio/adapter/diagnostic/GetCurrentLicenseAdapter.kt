package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.license.infrastructure.persistence.jpa.entities.LicenseJPAEntity
import io.oblevik.studio.adapter.core.license.LicenseRepositoryWrapper
import io.oblevik.studio.app.diagnostic.out.port.GetCurrentLicensePort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType
import java.time.LocalDateTime
import io.oblevik.core.license.domain.model.LicenseType as CoreLicenseType

/**
 * Implementation of the [GetCurrentLicensePort].
 *
 * Delegates to the license repository wrapper for querying the currently active
 * license and maps the result to the application domain model.
 */
class GetCurrentLicenseAdapter(
	private val licenseRepositoryWrapper: LicenseRepositoryWrapper
) : GetCurrentLicensePort {

	/**
	 * Returns null when the wrapper finds no license for the given instant. The LocalDateTime is
	 * converted to a Date before the lookup.
	 */
	override fun handle(now: LocalDateTime): License? =
		licenseRepositoryWrapper.findCurrentLicense(DateTimeUtils.toDate(now))
			?.let(::mapLicense)

	private fun mapLicense(entity: LicenseJPAEntity) = License(
		validFrom = DateTimeUtils.toLocalDateTime(entity.validFrom),
		validTo = entity.validTo?.let(DateTimeUtils::toLocalDateTime),
		licenseNumber = entity.licenseNumber,
		licensee = entity.licensee,
		permittedCpuCores = entity.permittedCpuCores,
		specialConditions = entity.specialConditions,
		type = toStudioLicenseType(entity.type)
	)

	/**
	 * Maps the core library [CoreLicenseType] to the Studio local [LicenseType].
	 * Returns [LicenseType.PRODUCTION] when no type is set on the license entity.
	 */
	private fun toStudioLicenseType(coreType: CoreLicenseType?): LicenseType =
		coreType?.let { LicenseType.valueOf(it.name) } ?: LicenseType.PRODUCTION
}
