/*
 * Decodes a license code with the core license service and maps the resulting core DTO into the
 * studio DecodeLicenseResult. Decode failures are passed to LicenseErrorHandler, which always
 * throws, so getOrThrow is only reached with a successfully decoded DTO.
 */
package io.oblevik.studio.adapter.license

import io.oblevik.core.license.application.services.dto.LicenseDto
import io.oblevik.studio.adapter.core.license.LicenseServiceWrapper
import io.oblevik.studio.app.license.dto.DecodeLicenseResult
import io.oblevik.studio.app.license.out.port.DecodeLicenseEvent
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.license.LicenseType

internal class DecodeLicenseAdapter(
    private val licenseServiceWrapper: LicenseServiceWrapper,
) : DecodeLicensePort {

    override fun handle(event: DecodeLicenseEvent): DecodeLicenseResult =
        runCatching {
            licenseServiceWrapper.decode(event.licenseCode);
        }.onFailure { exc ->
            LicenseErrorHandler.handle(exc, event.licenseCode)
        }.getOrThrow().let(::mapToResult)

    private fun mapToResult(licenseDto: LicenseDto) = DecodeLicenseResult(
        validFrom = DateTimeUtils.toLocalDateTime(licenseDto.validFrom),
        validTo = licenseDto.validTo?.let(DateTimeUtils::toLocalDateTime),
        licenseNumber = licenseDto.licenseNumber,
        licensee = licenseDto.licensee,
        permittedCpuCores = licenseDto.permittedCpuCores,
        specialConditions = licenseDto.specialConditions,
        type = licenseDto.type.toStudioLicenseType(),
    )

    /**
     * A null core type maps to PRODUCTION. Otherwise the studio constant with the same name is
     * used, and a name with no studio match makes valueOf throw IllegalArgumentException.
     */
    private fun io.oblevik.core.license.domain.model.LicenseType?.toStudioLicenseType() = this?.let {
        LicenseType.valueOf(it.name)
    } ?: LicenseType.PRODUCTION
}
