/*
 * Adapts LicenseService so that callers pass plain strings and ids. Each public method builds the
 * matching request DTO with its builder and passes it to the service.
 */
package io.oblevik.studio.adapter.core.license

import io.oblevik.core.license.application.services.LicenseService
import io.oblevik.core.license.application.services.dto.ActivateLicenseRequestDto
import io.oblevik.core.license.application.services.dto.DeactivateLicensesRequestDto
import io.oblevik.core.license.application.services.dto.LicenseDto
import io.oblevik.core.license.application.services.dto.VerifyLicenseRequestDto

class LicenseServiceWrapper(private val licenseService: LicenseService) {
    /**
     * Decoding goes through verify, so an encoded license becomes a LicenseDto only by way of the
     * service's verification. The rest of the verify result is dropped.
     */
    fun decode(licenseCode: String): LicenseDto {
        return licenseService.verify(verifyLicenseRequestDto(licenseCode)).licenseDto
    }

    private fun verifyLicenseRequestDto(licenseCode: String): VerifyLicenseRequestDto {
        return VerifyLicenseRequestDto.builder()
            .encodedLicense(licenseCode)
            .build()
    }

    /**
     * The raw license code goes in unchanged as the request's license field. Nothing here decodes
     * or checks it first.
     */
    fun activate(licenseCode: String) {
        licenseService.activate(buildActivationRequest(licenseCode))
    }

    fun deactivate(id: Int) {
        licenseService.deactivate(buildDeactivationRequest(id))
    }

    private fun buildActivationRequest(licenseCode: String): ActivateLicenseRequestDto = ActivateLicenseRequestDto.builder()
        .license(licenseCode)
        .build()

    /**
     * The request takes a list of ids, so a single id is wrapped in a one-element list; for
     * example, 7 becomes [7].
     */
    private fun buildDeactivationRequest(id: Int): DeactivateLicensesRequestDto = DeactivateLicensesRequestDto.builder()
        .ids(listOf(id))
        .build()
}
