// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.license.application.services.dto

import io.oblevik.core.license.domain.model.LicenseType
import java.util.Date

class VerifyLicenseRequestDto(val encodedLicense: String) {
    class Builder {
        private var encodedLicense = ""
        fun encodedLicense(encodedLicense: String) = apply { this.encodedLicense = encodedLicense }
        fun build() = VerifyLicenseRequestDto(encodedLicense)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class ActivateLicenseRequestDto(val license: String) {
    class Builder {
        private var license = ""
        fun license(license: String) = apply { this.license = license }
        fun build() = ActivateLicenseRequestDto(license)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class DeactivateLicensesRequestDto(val ids: List<Int>) {
    class Builder {
        private var ids = emptyList<Int>()
        fun ids(ids: List<Int>) = apply { this.ids = ids }
        fun build() = DeactivateLicensesRequestDto(ids)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class VerifyLicenseResponseDto(val licenseDto: LicenseDto)

class LicenseDto(
    val licenseNumber: String,
    val licensee: String,
    val validFrom: Date,
    val validTo: Date?,
    val permittedCpuCores: Int?,
    val specialConditions: String?,
    val type: LicenseType?,
)
