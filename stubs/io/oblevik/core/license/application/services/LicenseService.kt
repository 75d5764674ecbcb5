// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.license.application.services

import io.oblevik.core.license.application.services.dto.ActivateLicenseRequestDto
import io.oblevik.core.license.application.services.dto.DeactivateLicensesRequestDto
import io.oblevik.core.license.application.services.dto.VerifyLicenseRequestDto
import io.oblevik.core.license.application.services.dto.VerifyLicenseResponseDto
import io.oblevik.core.license.domain.model.LicenseNotValidException
import io.oblevik.core.license.infrastructure.encoding.MalformedLicenseException
import io.oblevik.core.license.infrastructure.persistence.jpa.repositories.LicenseJPARepository
import java.util.Base64
import org.springframework.stereotype.Service

/**
 * A licence code is a Base64 text whose signature is checked with the vendor's key. The stand-in holds no key and
 * makes none, so it refuses every licence code: a code that is not Base64 is malformed, any other is not valid.
 */
@Service
class LicenseService(private val licenseJPARepository: LicenseJPARepository) {

    fun verify(request: VerifyLicenseRequestDto): VerifyLicenseResponseDto {
        try {
            Base64.getDecoder().decode(request.encodedLicense.filterNot(Char::isWhitespace))
        } catch (e: IllegalArgumentException) {
            throw MalformedLicenseException("The licence code is not Base64 text: ${e.message}")
        }
        throw LicenseNotValidException("The licence signature cannot be verified: no licence key is at hand")
    }

    /** Activation stores only a verified licence; as [verify] refuses every code, nothing is activated. */
    fun activate(request: ActivateLicenseRequestDto) {
        verify(VerifyLicenseRequestDto(request.license))
    }

    fun deactivate(request: DeactivateLicensesRequestDto) {
        licenseJPARepository.deleteAllById(request.ids)
    }
}
